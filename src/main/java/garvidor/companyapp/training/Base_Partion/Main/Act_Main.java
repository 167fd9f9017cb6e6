/*
 * Creates the storage directories and shows a horizontal RecyclerView. It then fetches list.json
 * from the server's base address on a background thread and parses it with Gson into Obj_Data
 * entries. The UI thread receives the list, hands it to Adapter_Selected_Files and only then
 * attaches the adapter. If the fetch fails, the exception is printed and the list stays without an
 * adapter.
 */
package garvidor.companyapp.training.Base_Partion.Main;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import garvidor.companyapp.training.BaseModel.Obj_Data;
import garvidor.companyapp.training.Base_Partion.Main.adapter.Adapter_Selected_Files;
import garvidor.companyapp.training.Component.ClsSharedPreference;
import garvidor.companyapp.training.Component.Global;

public class Act_Main extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills Global's directory fields, which stay null until this runs. Act_ListDownload and
        // Pdfact read those fields.
        Global.makeDirectories(this);
        RecyclerView rv_files = new RecyclerView(this);
        rv_files.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        setContentView(rv_files);

        Adapter_Selected_Files adapter = new Adapter_Selected_Files(this, "main");
        String url = new ClsSharedPreference(this).get_file_url() + "list.json";
        new Thread(() -> {
            try (InputStreamReader reader = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
                // The anonymous TypeToken subclass keeps the generic type List<Obj_Data> at
                // runtime, so Gson builds Obj_Data objects rather than maps.
                List<Obj_Data> list = new Gson().fromJson(reader, new TypeToken<List<Obj_Data>>() {}.getType());
                runOnUiThread(() -> {
                    adapter.setData(list);
                    // The adapter is attached only after its data is set. AppTest's item helper
                    // treats a non-null adapter as the sign that the list has loaded.
                    rv_files.setAdapter(adapter);
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }
}
