/*
 * Holds one entry of the list that Act_Main fetches and parses with Gson. Gson fills the private
 * fields by name, so each field name must match its JSON key, and the nested file object is parsed
 * the same way. Nothing in the class sets a field after parsing.
 */
package garvidor.companyapp.training.BaseModel;

public class Obj_Data {
    private String uuid;
    private String title;
    private String imagePath;
    private int sort;
    private String price;
    private String user_uuid;
    private Obj_File file;

    public String getUuid() { return uuid; }
    public String getTitle() { return title; }
    public String getImagePath() { return imagePath; }
    public int getSort() { return sort; }
    public String getPrice() { return price; }
    public String getUser_uuid() { return user_uuid; }
    public Obj_File getFile() { return file; }
}
