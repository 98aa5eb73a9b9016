package com.solmeren.harpacantorbiblia;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.solmeren.harpacantorbiblia.dao.biblia.DaoHelper;
import com.solmeren.harpacantorbiblia.util.UserPreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: AsyncTasks run at once, and the sample databases that stubs/servidor.py serves
 * can be put in the app's files folder as the downloads leave them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseTeste {
    protected Context context;

    @Before
    public void prepararBase() {
        context = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The hymn database, as StartActivity's first download leaves it. */
    protected void instalarHinos() throws Exception {
        baixar(R.string.url_logo_x, "db.sqlite3");
        UserPreferences.setPreferences(context, UserPreferences.KEY_DATABASE_INSTALADO, 2);
    }

    /** The Bible database, as InstalarBibliaFragment's download leaves it (upgraded, flag set). */
    protected void instalarBiblia() throws Exception {
        baixar(R.string.url_db_biblia, "bible.sqlite3");
        new DaoHelper(context).openDataBase().setVersion(DaoHelper.DB_VERSION);
        UserPreferences.setPreferences(context, UserPreferences.KEY_BIBLIA_INSTALADA, 1);
    }

    protected static void processar() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and returns the text that view id shows in each row, in order. */
    protected static List<String> textos(RecyclerView lista, int id) {
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        List<String> t = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++)
            t.add(((TextView) lista.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        return t;
    }

    private void baixar(int url, String nome) throws Exception {
        try (InputStream entrada = new URL(context.getString(url)).openStream()) {
            Files.copy(entrada, new File(context.getFilesDir(), nome).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
