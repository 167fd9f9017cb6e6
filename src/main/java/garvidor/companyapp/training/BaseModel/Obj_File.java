/*
 * Describes one downloadable file in two roles. Gson fills it as the nested file of an Obj_Data,
 * and DbAdapter stores it as one row of its files table. Act_ListDownload reads the status and
 * type to choose a row label and a storage directory. path and online_path have only getters and
 * are never written to the database, so they survive only on objects that Gson parsed.
 */
package garvidor.companyapp.training.BaseModel;

// type: 1 video, 2 voice, 3 PDF
public class Obj_File {
    private String id;
    private String name;
    /**
     * Act_ListDownload uses this directly as an index into its STATES labels, so it must stay
     * within 0 to 2.
     */
    private int status;
    /**
     * The token is appended to the server's base address to fetch the file. Together with user_id
     * it forms the unique key of a database row, and its hash gives the local file name.
     */
    private String token;
    private String size;
    private String time;
    /**
     * Act_ListDownload stores type 3 in the pdf directory, type 2 in the voice directory, and any
     * other value in the video directory.
     */
    private int type;
    private int sort;
    private String img;
    private String user_id;
    private int is_free;
    private String path;
    private String online_path;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getSort() { return sort; }
    public void setSort(int sort) { this.sort = sort; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public int getIs_free() { return is_free; }
    public void setIs_free(int is_free) { this.is_free = is_free; }
    public String getPath() { return path; }
    public String getOnline_path() { return online_path; }
}
