/*
 * Shows a list of Obj_Data items as cards with a thumbnail, a title and a type icon. A tap either
 * asks the user to log in or opens the item. Type 1 goes to the video player. Type 2 goes to the
 * voice dialog, after offering to stop a running PlayerService. Type 3 is queued for download, or,
 * when a local copy exists, DownloadFileAsync decrypts it to a temp PDF and opens it. Links arrive
 * AES-encrypted and become paths through decrypte_link, and pdfToken, downloadTask and
 * mProgressDialog carry state from a tap into the background task.
 */
package garvidor.companyapp.training.Base_Partion.Main.adapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import garvidor.companyapp.training.BaseModel.Obj_Data;
import garvidor.companyapp.training.BaseModel.Obj_File;
import garvidor.companyapp.training.Base_Partion.Act_VideoPlayer;
import garvidor.companyapp.training.Base_Partion.Download.Activity.Act_ListDownload;
import garvidor.companyapp.training.Base_Partion.Pdfact;
import garvidor.companyapp.training.Base_Partion.Pm_Commen_Discuss.Dialog.Dialog_Play_Voice;
import garvidor.companyapp.training.Base_Partion.Register_Login_Activation_Profile.Login.Act_Login;
import garvidor.companyapp.training.Component.ClsSharedPreference;
import garvidor.companyapp.training.Component.Dialog_Custom;
import garvidor.companyapp.training.Component.Global;
import garvidor.companyapp.training.Data.DbAdapter;
import garvidor.companyapp.training.R;
import garvidor.companyapp.training.Service.PlayerService;

public class Adapter_Selected_Files extends RecyclerView.Adapter<Adapter_Selected_Files.ItemViewHolder> {


    public Context continst;
    /**
     * Layout mode: "main" gives each card a fixed share of the screen width in setViewItems. It
     * must not be null, because it is compared with equals.
     */
    public String type;
    public List<Obj_Data> listinfo;
    /**
     * Decrypted path of the last tapped PDF. show_pdffile sets it before the task starts, and
     * doInBackground reads it to find the encrypted source file.
     */
    public String pdfToken;
    public ClsSharedPreference sharedPref;
    public DbAdapter dbAdapter;
    /**
     * Dialog shown last, kept in a field so its own button listeners can dismiss it; each
     * showdialog or showdialogin call replaces it.
     */
    public Dialog_Custom Dialog_CustomeInst;

    /**
     * Creates the preference and database helpers once per adapter; listinfo stays null until
     * setData.
     */
    public Adapter_Selected_Files(Context contInst, String type) {
        continst = contInst;
        this.type = type;
        sharedPref = new ClsSharedPreference(continst);
        dbAdapter = new DbAdapter(continst);
    }

    public List<Obj_Data> getData() {
        return listinfo;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(continst);
        View view = inflater.inflate(R.layout.item_selected_files, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        holder.tv_name.setSelected(true);
        holder.tv_name.setText(listinfo.get(position).getTitle());

        // The thumbnail URL is the stored base file URL followed by the item's relative image
        // path. Glide caches both the source and the transformed image on disk and rounds the
        // corners by 15 px.
        Glide.with(continst)
                .load(sharedPref.get_file_url() + listinfo.get(position).getImagePath())
                .placeholder(R.drawable.ic_placholder)
                .apply(new RequestOptions().transform(new RoundedCorners(15)))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(holder.image);

        // Types 1 and 2 get a play icon and type 3 a view icon. Any other type sets nothing, so a
        // recycled holder keeps the icon of its previous item.
        if (listinfo.get(position).getFile().getType() == 1 || listinfo.get(position).getFile().getType() == 2) {
            holder.iv_play.setImageDrawable(continst.getResources().getDrawable(R.drawable.ic_play_white_14dp));
        } else if (listinfo.get(position).getFile().getType() == 3) {
            holder.iv_play.setImageDrawable(continst.getResources().getDrawable(R.drawable.ic_view_white_14dp));
        }

        holder.clItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every tap checks login first; a logged-out user only sees the login prompt, and
                // nothing is opened.
                if (!sharedPref.isLoggedIn()) {
                    showdialogin();
                } else {


                    // Type 1 decrypts the online path. If decryption throws, the exception is only
                    // printed, path stays empty, and the player still starts with just the base
                    // file URL.
                    if (listinfo.get(position).getFile().getType() == 1) {

                        String path = "";
                        try {
                            path = decrypte_link(listinfo.get(position).getFile().getOnline_path());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (NoSuchPaddingException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (InvalidAlgorithmParameterException e) {
                            e.printStackTrace();
                        } catch (InvalidKeyException e) {
                            e.printStackTrace();
                        } catch (BadPaddingException e) {
                            e.printStackTrace();
                        } catch (IllegalBlockSizeException e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(continst, Act_VideoPlayer.class);
                        intent.putExtra("file_name", sharedPref.get_file_url() + path);
                        intent.putExtra("type", 1);
                        continst.startActivity(intent);

                    } else if (listinfo.get(position).getFile().getType() == 2) {
                        String path = "";
                        try {
                            path = decrypte_link(listinfo.get(position).getFile().getPath());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (NoSuchPaddingException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (InvalidAlgorithmParameterException e) {
                            e.printStackTrace();
                        } catch (InvalidKeyException e) {
                            e.printStackTrace();
                        } catch (BadPaddingException e) {
                            e.printStackTrace();
                        } catch (IllegalBlockSizeException e) {
                            e.printStackTrace();
                        }

                        if (isMyServiceRunning(PlayerService.class)) {
                            showdialog(path);
                        } else {
                            Intent intent = new Intent(continst, Dialog_Play_Voice.class);
                            sharedPref.setLinkVoiceComment(sharedPref.get_file_url() + path);
                            continst.startActivity(intent);

                        }

                    } else if (listinfo.get(position).getFile().getType() == 3) {
                        String path = "";
                        try {
                            path = decrypte_link(listinfo.get(position).getFile().getPath());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (NoSuchPaddingException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (InvalidAlgorithmParameterException e) {
                            e.printStackTrace();
                        } catch (InvalidKeyException e) {
                            e.printStackTrace();
                        } catch (BadPaddingException e) {
                            e.printStackTrace();
                        } catch (IllegalBlockSizeException e) {
                            e.printStackTrace();
                        }

                        // The local file name comes from Global.namefileEncrtput(path). A copy in
                        // any of the voice, video or PDF directories counts as present, but
                        // show_pdffile reads only from the PDF directory.
                        File file_voice = new File(Global.GET_DIRECTORY_FILE_VOICE, Global.namefileEncrtput(path));
                        File file_video = new File(Global.GET_DIRECTORY_FILE_VIDEO, Global.namefileEncrtput(path));
                        File file_pdf = new File(Global.GET_DIRECTORY_FILE_PDF, Global.namefileEncrtput(path));
                        if (!file_voice.exists() && !file_video.exists() && !file_pdf.exists()) {
                            // With no local copy, a download record with status 0 is written. It
                            // holds the title, the decrypted path as token, the size, time, type,
                            // ids, sort, image and user. A non-numeric price makes
                            // Integer.parseInt throw NumberFormatException before the insert.
                            dbAdapter.open();

                            Obj_File obj_file = new Obj_File();
                            obj_file.setName(listinfo.get(position).getTitle());
                            obj_file.setStatus(0);
                            obj_file.setToken(path);
                            obj_file.setSize(listinfo.get(position).getFile().getSize());
                            obj_file.setTime(listinfo.get(position).getFile().getTime());
                            obj_file.setType(listinfo.get(position).getFile().getType());
                            obj_file.setId(listinfo.get(position).getUuid());
                            obj_file.setSort(listinfo.get(position).getSort());
                            obj_file.setImg(listinfo.get(position).getImagePath());
                            obj_file.setUser_id(sharedPref.get_uuid());
                            obj_file.setIs_free(Integer.parseInt(listinfo.get(position).getPrice()));

                            dbAdapter.INSERT_Files(obj_file);

                            dbAdapter.close();

                            //not exist file . you have to download
                            Intent intent2 = new Intent(continst, Act_ListDownload.class);
                            // Act_ListDownload gets the item's user uuid under the key id_file.
                            // The cast below requires continst to be an Activity, and the scale
                            // animations replace the default transition.
                            intent2.putExtra("id_file", listinfo.get(position).getUser_uuid());
                            continst.startActivity(intent2);
                            ((Activity) continst).overridePendingTransition(R.anim.anim_scale_in, R.anim.anim_scale_out);


                        } else {
                            //must open file pdf
                            show_pdffile(path);
                        }

                    }
                }
            }
        });
        // Sizing runs on every bind, so recycled holders always get the same dimensions.
        setViewItems(holder);
    }

    /**
     * Scans the running services without a limit and matches on the fully qualified class name;
     * returns false when none match, including an empty list.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) continst.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Offers to stop the running player. OK checks again that PlayerService runs, sends it
     * ACTION_STOP, and only then stores the voice URL and opens Dialog_Play_Voice. If the service
     * has stopped in the meantime, OK only dismisses. Cancel just closes the dialog.
     */
    private void showdialog(final String path) {
        Dialog_CustomeInst = new Dialog_Custom(continst, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog_CustomeInst.dismiss();


                if (isMyServiceRunning(PlayerService.class)) {
                    Intent intent = new Intent(continst, PlayerService.class);
                    intent.setAction(PlayerService.ACTION_STOP);
                    continst.startService(intent);


                    Intent intent2 = new Intent(continst, Dialog_Play_Voice.class);
                    sharedPref.setLinkVoiceComment(sharedPref.get_file_url() + path);
                    continst.startActivity(intent2);
                }

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog_CustomeInst.dismiss();
            }
        });
        Dialog_CustomeInst.setMessag("برای پخش صوت ابتدا بایستی به صورت کامل پخش کننده فایل را ببندید ، آیا مایل به بستن پخش کننده فایل میباشید؟");
        Dialog_CustomeInst.setOkText("بلی");
        Dialog_CustomeInst.setTitle("بستن پخش کننده فایل");
        Dialog_CustomeInst.setCancelText("فعلا نه");
        Dialog_CustomeInst.show();
    }

    @Override
    public int getItemCount() {
        // listinfo has no null guard, so setData must run before the RecyclerView asks for the
        // count.
        return listinfo.size();
    }

    /**
     * Image and shadow heights are a third of Global.getSizeScreen, and for type "main" the root
     * width is two fifths of it. For example, 1080 gives a height of 360 and a width of 432, and
     * integer division drops any remainder. Other types keep the layout's width.
     */
    public void setViewItems(ItemViewHolder holder) {

        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        params.height = (Global.getSizeScreen(continst) / 3);
        holder.image.setLayoutParams(params);

        ViewGroup.LayoutParams params1 = holder.cl_shadow.getLayoutParams();
        params1.height = (Global.getSizeScreen(continst) / 3);
        holder.cl_shadow.setLayoutParams(params1);

        if (type.equals("main")) {
            ViewGroup.LayoutParams params2 = holder.root.getLayoutParams();
            params2.width = (Global.getSizeScreen(continst) * 2 / 5);
            holder.root.setLayoutParams(params2);
        }
    }

    /**
     * Keeps the caller's list object and sends no change notification, so the caller has to
     * trigger a refresh.
     */
    public void setData(List<Obj_Data> list_info) {
        listinfo = list_info;
    }




    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        public ImageView image;
        @BindView(R.id.tv_name)
        public TextView tv_name;
        @BindView(R.id.clItem)
        public ConstraintLayout clItem;
        @BindView(R.id.root)
        public ConstraintLayout root;
        @BindView(R.id.iv_play)
        public ImageView iv_play;
        @BindView(R.id.cl_shadow)
        public ConstraintLayout cl_shadow;

        /**
         * Binds the six annotated views through ButterKnife. A binding failure is only printed,
         * and the fields stay null for onBindViewHolder.
         */
        public ItemViewHolder(View view) {
            super(view);

            try {
                ButterKnife.bind(this, view);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Login prompt: OK dismisses and starts Act_Login, and cancel only dismisses. It reuses the
     * Dialog_CustomeInst field that showdialog also uses.
     */
    private void showdialogin() {
        Dialog_CustomeInst = new Dialog_Custom(continst, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Dialog_CustomeInst.dismiss();
                Intent intent = new Intent(continst, Act_Login.class);
                continst.startActivity(intent);

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog_CustomeInst.dismiss();
            }
        });

        Dialog_CustomeInst.setTitle("حساب کاربری");
        Dialog_CustomeInst.setMessag("برای استفاده ابتدا وارد حساب کاربری شوید");
        Dialog_CustomeInst.setOkText("بلی ادامه می دهم");
        Dialog_CustomeInst.setCancelText("بیخیال");
        Dialog_CustomeInst.show();
    }

    //decript link
    public String decrypte_link(String text) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Base64-decodes the text, then decrypts it with AES/CBC/PKCS5Padding using
        // Global.key_token as key and a fixed IV. A wrong key or corrupt input surfaces as one of
        // the declared exceptions, which each caller here catches and prints.
        byte[] textData = text.getBytes();
        byte[] keyData = Global.key_token.getBytes();
        IvParameterSpec ivSpec = new IvParameterSpec("0000000000000000".getBytes());
        SecretKeySpec secretKey = new SecretKeySpec(keyData, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
        byte[] b = cipher.doFinal(Base64.decode(textData, Base64.DEFAULT));

        // After unpadding, every zero byte anywhere in the result is counted, and that many bytes
        // are cut from the end. For example, 20 bytes ending in 3 zeros become 17. An empty result
        // becomes an empty string.
        if (b.length > 0) {
            int counter = 0;
            for (int i = b.length - 1; i >= 0; i--) {
                if (b[i] == 0) {
                    counter++;
                }
            }
            if (counter > 0) {
                byte[] newarray = new byte[b.length - counter];
                System.arraycopy(b, 0, newarray, 0, b.length - counter);
                b = newarray;
            }
        }

        return new String(b, "UTF-8");
    }

    /**
     * Cancels with interruption. AsyncTask then skips onPostExecute, so Pdfact is not started.
     */
    public void cancel_asyntask() {
        if (downloadTask != null)
            downloadTask.cancel(true);
    }

    public DownloadFileAsync downloadTask;

    /**
     * Stores the token for the task, cancels any earlier run and starts a new task. An AsyncTask
     * can execute only once, so each tap needs a fresh instance; the string argument is never
     * read.
     */
    private void show_pdffile(String token) {
        pdfToken = token;
        if (downloadTask != null)
            downloadTask.cancel(true);
        downloadTask = new DownloadFileAsync();
        downloadTask.execute("");


    }

    public ProgressDialog mProgressDialog;


    /***
     * شروع وظیفه ناهمگام
     ***/
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... urls) {
            // Source is the encrypted copy in the PDF directory. The plain result always goes to
            // the same temp file, which each run overwrites.
            File file_name_path = new File(Global.GET_DIRECTORY_FILE_PDF + "/" + Global.namefileEncrtput(pdfToken));
            File file_name_path_new = new File(Global.GET_DIRECTORY_FILE_VIDEO_TEMP + "/namePdfFile.pdf");
            InputStream input_stream = null;
            OutputStream output_stream = null;
            // If a stream cannot be opened, the error is only printed; the null stream then fails
            // inside the next try, which returns an empty string.
            try {

                input_stream = new FileInputStream(file_name_path);

                output_stream = new FileOutputStream(file_name_path_new);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            InputStream inputStream;
            {
                IvParameterSpec ivSpec = new IvParameterSpec("0000000000000000".getBytes());
                SecretKeySpec secretKey = new SecretKeySpec(Global.key_file.getBytes(), "AES");
                Cipher cipher;
                try {
                    // AES in CTR mode with Global.key_file and a fixed IV, without padding, so the
                    // output is exactly as long as the input; CipherInputStream decrypts while it
                    // is read.
                    cipher = Cipher.getInstance("AES/CTR/NoPadding");
                    cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
                    inputStream = new CipherInputStream(input_stream, cipher);
                    long total = 0;
                    int count;
                    int lenghtOfFile = (int) file_name_path.length();
                    try {
                        // Reads in 1 MiB chunks. Progress is the share of encrypted bytes read so
                        // far, so a 3 MiB file reports 33, 66 and 100. A zero-length file divides
                        // by zero, and the outer catch turns that into an empty result.
                        byte data[] = new byte[1024 * 1024];
                        while ((count = inputStream.read(data)) != -1) {
                            total += count;
                            int progress = (int) ((total * 100) / lenghtOfFile);
                            publishProgress("" + progress);

                            output_stream.write(data, 0, count);
                        }
                    } finally {
                        // Both streams are closed even when a read or write fails, before the
                        // outer catch maps the failure to an empty string.
                        inputStream.close();
                        output_stream.close();
                    }

                } catch (Exception e) {
                    // Failure returns an empty string and success returns null; onPostExecute
                    // opens the PDF only for null.
                    return "";
                }

            }


            return null;
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(continst);
            mProgressDialog.setMessage("در حال آماده سازی پخش فایل متنی ...");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setMax(100);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "توقف آماده سازی", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    cancel_asyntask();
                }
            });
            mProgressDialog.show();
        }

        @Override
        public void onProgressUpdate(String... progress) {

            // Progress arrives as a decimal string and is parsed back to an int to set the bar.
            Log.d("ANDRO_ASYNC", progress[0]);
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));

        }


        @Override
        public void onPostExecute(String strFromDoInBg) {
            // The dialog is dismissed every time, but Pdfact starts only when doInBackground
            // returned null after writing the whole temp file.
            mProgressDialog.dismiss();
            Intent intent = new Intent(continst, Pdfact.class);
            if (strFromDoInBg == null) continst.startActivity(intent);
        }

    }
}
