/*
 * Copies a database file from a URL into the app's files directory on an AsyncTask, with a
 * progress dialog shown until the task ends. The constructor picks the mode: "download" only
 * replaces the file, while "update" also reads the favourite hymns first and writes them back
 * afterwards. download() returns 1 only when the copy, the rename and the version and preference
 * stamping all succeed. The task's onPostExecute turns that number into a toast, and when started
 * from StartActivity it always opens MainActivity. updateDb follows the same steps but writes
 * straight over the target file.
 */
package com.solmeren.harpacantorbiblia.dao.harpa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.activity.MainActivity;
import com.solmeren.harpacantorbiblia.activity.StartActivity;
import com.solmeren.harpacantorbiblia.model.Hino;
import com.solmeren.harpacantorbiblia.repository.HinoRepository;
import com.solmeren.harpacantorbiblia.util.UserPreferences;
import com.solmeren.harpacantorbiblia.util.VerificaConexao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Downloads a ready-made SQLite file from url into the app's files directory, replacing the file
 * already there once the download is complete. The work starts inside the constructor, so
 * creating the object is enough.
 */
public class CopyDatabaseHarpa {

    /**
     * Used for the dialog, the toasts, the files directory and the preferences. It is also checked
     * against StartActivity after the task ends.
     */
    private Context context;
    private String url;
    private String databaseName;

    /**
     * Starts the task in "download" mode, so favourites are neither read nor restored.
     */
    public CopyDatabaseHarpa(Context context, String databaseName, String url){
        this.context = context;
        this.databaseName = databaseName;
        this.url = url;
        new DownloadDatabaseTask(this.context).execute("download");
    }

    /**
     * Starts the task in "update" mode; the favourites are read before the file is replaced and
     * written back after it.
     */
    public CopyDatabaseHarpa(Context context, boolean atualizar, String databaseName, String url){
        this.context = context;
        this.databaseName = databaseName;
        this.url = url;
        new DownloadDatabaseTask(this.context).execute("update");
    }



    /**
     * The Integer result is 1 for a completed install and 0 otherwise; the Long progress type is
     * never published.
     */
    class DownloadDatabaseTask extends AsyncTask<String, Long, Integer> {
        private Context context;

        public ProgressDialog dialog;

        public DownloadDatabaseTask(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            try {
                // If showing the dialog throws, the exception is ignored and dialog stays null,
                // which onPostExecute checks before dismissing.
                dialog = ProgressDialog.show(context, context.getResources().getString(R.string.aguarde), context.getResources().getString(R.string.atualizando_banco));
            }catch (Exception e){}

        }

        @Override
        protected void onPostExecute(Integer isDownloaded) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // doInBackground always returns a value, so the unboxing here never sees null; only 1
            // gives the success toast.
            if(isDownloaded == 1) {
                Toast.makeText(context, context.getResources().getString(R.string.instalado_com_sucesso), Toast.LENGTH_LONG).show();
            }

            //Caso seja a primeira instalação, abre a pagina de navegação
            if(context instanceof StartActivity) {
                // This runs whatever the result was, so first launch moves on to MainActivity even
                // after a failed download.
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
                ((Activity)context).finish();
            }
        }

        @Override
        protected Integer doInBackground(String... params) {
            int isDownloaded = 0;
            try {
                // Read before download() replaces the file, so the list comes from the file as it
                // was.
                List<Hino> listaFavoritos = new HinoRepository(context).listFavoritos();
                isDownloaded = download();
                // params[0] is the mode string passed by one of the two constructors.
                if(params[0].equals("update")) {
                    for (Hino hino : listaFavoritos) {
                        // This also runs when download returned 0. In that case the favourites are
                        // written back to the file that was not replaced.
                        new HinoRepository(context).manterFavorito(hino);
                    }
                }

            } catch (Exception e) {
                // An exception from listFavoritos leaves the result at 0. One thrown while writing
                // favourites back keeps the 1 already returned by download().
                e.printStackTrace();
            }
            return isDownloaded;
        }
    }

    /**
     * Every exception after the connection check is caught inside, so callers only see 1 or 0.
     */
    private int download() throws IOException {

        // Without a connection nothing is opened or written, so the existing file stays as it was.
        // This runs in the background, so the message is shown from the main thread.
        if(!VerificaConexao.getInstance().temConexao(context)){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, context.getResources().getString(R.string.sem_conexao), Toast.LENGTH_LONG).show();
                }
            });
            return 0;
        }

        int isDownload = 1;
        try {
            URL baseUrl = new URL(url);
            // instrument returns a URLConnection for Firebase Performance Monitoring. A URL that
            // is not http or https fails this cast, which the outer catch turns into 0.
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(baseUrl.openConnection());
            connection.setDoInput(true);
            // HttpURLConnection throws here on an error status such as 404, so nothing is written
            // and 0 is returned.
            InputStream inputStream = connection.getInputStream();

            // File plus String joins the directory path and the name directly, so databaseName
            // must start with "/", as the DaoHelperHarpa constants do.
            String path = context.getFilesDir() + databaseName;
            // The copy goes to a temporary file, so the old database stays until the whole file
            // has arrived.
            OutputStream outputStream = new FileOutputStream(path + ".tmp");

            byte[] buffer = new byte[1024];
            int bytes;

            // read returns -1 at end of stream; with this 1024-byte buffer it does not return 0
            // otherwise.
            while ((bytes = inputStream.read(buffer)) > 0) {
                Log.i("Script", "Copiando inputstream");
                outputStream.write(buffer, 0, bytes);
            }

            outputStream.flush();

            outputStream.close();
            inputStream.close();
            connection.disconnect();
            // On Android's Linux file system renameTo replaces an existing target in one step. A
            // false result throws, leaving the .tmp file and reporting 0.
            if (!new File(path + ".tmp").renameTo(new File(path)))
                throw new IOException("Falha ao substituir " + path);
            Log.i("Script", "Copia do banco concluída");

            // A failure while stamping the version or the preferences is logged and reports 0,
            // so the install is not counted as done.
            try {
                // openDataBase gives null on failure; setVersion then throws, and the inner catch
                // reports 0.
                SQLiteDatabase db = new DaoHelperHarpa(context, databaseName).openDataBase();
                // With user_version equal to DB_VERSION, a later SQLiteOpenHelper open at that
                // version calls neither onCreate nor onUpgrade.
                db.setVersion(DaoHelperHarpa.DB_VERSION);
                db.close();
                UserPreferences.setPreferences(context, "DATABASE_INSTALADO", 2);

                // "*" is the default for a missing key, so the current time is written only when
                // nothing was stored before. Later downloads keep the earlier value.
                String ultimaAtualizacao = UserPreferences.getValueByKey(context, "ULTIMO_VERSICULO_LIDO", "*");
                if(ultimaAtualizacao.equals("*")){
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    ultimaAtualizacao = dateFormat.format(Calendar.getInstance().getTime());
                    UserPreferences.setPreferences(context, "ULTIMO_VERSICULO_LIDO", ultimaAtualizacao);
                }

            } catch (Exception e) {
                Log.e(getClass().getSimpleName(),e.getMessage(), e);
                isDownload = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isDownload = 0;
        }
        return isDownload;
    }

    /**
     * Unlike download, a failure after the copy is only printed and still returns 1. The toast is
     * made on the calling thread.
     */
    private int updateDb() throws IOException {

        if(!VerificaConexao.getInstance().temConexao(context)){
            Toast.makeText(context, context.getResources().getString(R.string.sem_conexao), Toast.LENGTH_LONG).show();
            return 0;
        }

        int isDownload = 1;
        try {
            URL baseUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(baseUrl.openConnection());
            connection.setDoInput(true);
            InputStream inputStream = connection.getInputStream();

            String path = context.getFilesDir() + databaseName;
            OutputStream outputStream = new FileOutputStream(path);

            byte[] buffer = new byte[1024];
            int bytes;

            while ((bytes = inputStream.read(buffer)) > 0) {
                Log.i("Script", "Copiando inputstream");
                outputStream.write(buffer, 0, bytes);
            }

            outputStream.flush();
            outputStream.close();
            inputStream.close();
            connection.disconnect();
            Log.i("Script", "Copia do banco concluída");

            try {
                SQLiteDatabase db = new DaoHelperHarpa(context, databaseName).openDataBase();

                db.setVersion(DaoHelperHarpa.DB_VERSION);

                UserPreferences.setPreferences(context, "DATABASE_INSTALADO", 2);

                String ultimaAtualizacao = UserPreferences.getValueByKey(context, "ULTIMO_VERSICULO_LIDO", "*");
                if(ultimaAtualizacao.equals("*")){
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    ultimaAtualizacao = dateFormat.format(Calendar.getInstance().getTime());
                    UserPreferences.setPreferences(context, "ULTIMO_VERSICULO_LIDO", ultimaAtualizacao);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isDownload = 0;
        }
        return isDownload;
    }
}
