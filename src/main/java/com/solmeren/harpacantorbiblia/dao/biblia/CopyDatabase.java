/*
 * Downloads the Bible SQLite database from the URL in resources into the app files directory. Once
 * the file is in place it is opened to apply schema changes, the install is recorded in
 * preferences and MainActivity is restarted. Either constructor starts DownloadDatabaseTask at
 * once. The task shows a progress dialog before the work and updates it with kilobytes received.
 * When done it dismisses the dialog, launches MainActivity whatever the result and finishes the
 * calling activity.
 */
package com.solmeren.harpacantorbiblia.dao.biblia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.activity.MainActivity;
import com.solmeren.harpacantorbiblia.util.UserPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CopyDatabase {
    private String mensagem;
    public static final String URL_ = "https://downloads.example/u/0000000/app_files/data.jpeg";
    private Context context;
    private String databaseName;
    private int size;

    long sizeDatabase = 0;

    public CopyDatabase(Context context){
        this.context = context;
        DownloadDatabaseTask downloadTask = new DownloadDatabaseTask(this.context);
        downloadTask.execute("download");
    }

    /**
     * Runs the same task as the one-argument constructor; only the label passed to execute
     * differs, and doInBackground does not read it.
     */
    public CopyDatabase(Context context, boolean mustUpdate) {
        this.context = context;
        DownloadDatabaseTask downloadTask = new DownloadDatabaseTask(this.context);
        downloadTask.execute("update");
    }

    // Downloads the Bible database in the background
    class DownloadDatabaseTask extends AsyncTask<String, Long, Integer> {
        private Context context;
        public ProgressDialog dialog;

        public DownloadDatabaseTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before doInBackground starts.
            dialog = ProgressDialog.show(
                    this.context,
                    this.context.getResources().getString(R.string.aguarde),
                    this.context.getResources().getString(R.string.atualizando_banco)
            );
            dialog.setIcon(R.drawable.ic_file_download);
        }

        @Override
        protected void onPostExecute(Integer isDownloaded) {
            dialog.dismiss();
            // Only a result of 1 shows the toast; a 0 still goes on to MainActivity.
            if(isDownloaded == 1){
                Toast.makeText(this.context,
                        this.context.
                                getResources().
                                getString(R.string.instalado_com_sucesso),
                        Toast.LENGTH_LONG
                ).show();
            }

            Intent myIntent = new Intent(this.context, MainActivity.class);
            this.context.startActivity(myIntent);
            ((Activity) context).finish();
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
            // Example: after 2,560 bytes, total/1024 is 2, so the dialog reads "2 KB Baixados.".
            dialog.setMessage(values[0] + " KB Baixados.");
            dialog.setCancelable(false);
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                URL url = new URL(this.context.getString(R.string.url_db_biblia));
                // Wrapped by Firebase Performance instrumentation so the request is measured.
                HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setDoInput(true);

                InputStream inputStream = connection.getInputStream();

                // getFilesDir has no trailing separator and DB_NAME starts with "/", giving the
                // same files/bible.sqlite3 path DaoHelper opens.
                String outPutFileName = this.context.getFilesDir() + DaoHelper.DB_NAME;
                // The copy goes to a temporary file, so a working database stays until the whole
                // file has arrived.
                OutputStream output = new FileOutputStream(outPutFileName + ".tmp");

                byte[] buffer = new byte[1024];

                Log.i("Script", "Copiando inputstream");
                int len;
                long total = 0;

                // read returns -1 at end of stream, which ends the loop.
                while ((len = inputStream.read(buffer)) > 0) {
                    total += len;
                    output.write(buffer, 0, len);
                    // Published after every chunk of up to 1024 bytes, so the dialog is updated
                    // many times.
                    publishProgress(total/1024);
                }

                output.flush();
                output.close();
                inputStream.close();
                // The old file is replaced only after the copy is closed; a failed rename becomes
                // an IOException that the outer catch turns into 0.
                if (!new File(outPutFileName + ".tmp").renameTo(new File(outPutFileName)))
                    throw new IOException("Falha ao substituir " + outPutFileName);
                Log.i("Script", "Copia do banco concluída");

                try {
                    DaoHelper db = new DaoHelper(this.context);
                    // openDataBase calls onUpgrade from the file's stored version to DB_VERSION,
                    // adding the sync columns before the version is stamped again here.
                    SQLiteDatabase database = db.openDataBase();
                    database.setVersion(DaoHelper.DB_VERSION);
                    database.close();

                    UserPreferences.setPreferences(this.context, "biblia_instalada", 1);

                    // "*" marks a value never set; only then is the current date and time stored,
                    // and an existing value is kept.
                    String ultimoVersiculoLido = UserPreferences.getValueByKey(context, "ULTIMO_VERSICULO_LIDO", "*");
                    if (ultimoVersiculoLido.equals("*")) {
                        Date today = Calendar.getInstance().getTime();
                        SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        UserPreferences.setPreferences(this.context, "ULTIMO_VERSICULO_LIDO", formatador.format(today));
                    }
                } catch (Exception e) {
                    // Opening or upgrading failed, so the install is not reported as done.
                    e.printStackTrace();
                    return 0;
                }
                return 1;
            } catch (Exception ex) {
                // Download, write or rename failures are printed and fall through to return 0.
                ex.printStackTrace();
            }
            return 0;
        }
    }
}
