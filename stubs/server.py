"""Stand-in for the app's server: serves stubs/files and answers POST /login with a uuid from users.csv."""
import csv
import os
from http.server import SimpleHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))


class Handler(SimpleHTTPRequestHandler):
    def __init__(self, *args, **kwargs):
        super().__init__(*args, directory=os.path.join(HERE, "files"), **kwargs)

    def do_POST(self):
        if self.path != "/login":
            return self.send_error(404)
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode())
        with open(os.path.join(HERE, "users.csv"), newline="") as f:
            uuid = next((u["uuid"] for u in csv.DictReader(f)
                         if [u["mobile"]] == form.get("mobile") and [u["password"]] == form.get("password")), None)
        if not uuid:
            return self.send_error(401, "wrong mobile or password")
        self.send_response(200)
        self.send_header("Content-Length", str(len(uuid)))
        self.end_headers()
        self.wfile.write(uuid.encode())


if __name__ == "__main__":
    ThreadingHTTPServer(("localhost", 8731), Handler).serve_forever()
