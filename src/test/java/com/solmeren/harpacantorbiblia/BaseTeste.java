package com.solmeren.harpacantorbiblia;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.solmeren.harpacantorbiblia.dao.biblia.DaoHelper;
import com.solmeren.harpacantorbiblia.util.UserPreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: AsyncTasks run at once, and the sample databases that stubs/servidor.py builds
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
        copiar("db.sqlite3");
        UserPreferences.setPreferences(context, UserPreferences.KEY_DATABASE_INSTALADO, 2);
    }

    /** The Bible database, as InstalarBibliaFragment's download leaves it (upgraded, flag set). */
    protected void instalarBiblia() throws Exception {
        copiar("bible.sqlite3");
        new DaoHelper(context).openDataBase().setVersion(DaoHelper.DB_VERSION);
        UserPreferences.setPreferences(context, UserPreferences.KEY_BIBLIA_INSTALADA, 1);
    }

    protected static void processar() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void copiar(String nome) throws Exception {
        Files.copy(new File("target/servidor", nome).toPath(), new File(context.getFilesDir(), nome).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }
}
