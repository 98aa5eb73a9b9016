/*
 * Reads and writes the app's settings in one private SharedPreferences file named "configuracoes",
 * keyed by the public constants below. Two families of static accessors share that file: the
 * setPreferences/getValueByKey overloads and the putX/getX helpers, so a value written by one
 * family can be read by the other under the same key. The setPreferences overloads write
 * synchronously with commit(), while the putX helpers queue an asynchronous apply(). A key must be
 * read with the same type it was written with, because SharedPreferences throws ClassCastException
 * on a type mismatch. Derived checks such as isBibliaInstalled turn stored ints and booleans into
 * flags.
 */
package com.solmeren.harpacantorbiblia.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressWarnings("ALL")
public class UserPreferences {

    private static final String DEFAULT_SHARED_PREFERENCES = "configuracoes";
    public static final String KEY_FONT_SIZE = "FONT_SIZE";
    public static final String KEY_FONT_SELECIONADA = "KEY_FONT_SELECIONADA";
    public static final String KEY_LAST_BOOK_READ = "LAST_BOOK";
    public static final String KEY_LAST_CHAPTER_READ = "LAST_CHAPTER";
    public static final String KEY_LAST_VERSE_INDEX_READ = "LAST_VERSE";
    public static final String KEY_ORDENACAO_HINOS = "ORDENACAO_HINOS";
    public static final String KEY_TELA_DEFAULT_VERSICULOS = "TELA_DEFAULT_VERSICULOS";
    public static final String KEY_DATA_INSTALACAO = "ULTIMO_VERSICULO_LIDO";
    public static final String KEY_TELA_BOOK_SELECIONADA = "ELA_BOOK_SELECIONADA";
    public static final String KEY_ULTIMO_HINO = "ULTIMO_HINO";
    public static final String KEY_DATABASE_INSTALADO = "DATABASE_INSTALADO";
    public static final String KEY_NUMERO_PEDIDO = "NUMERO_PEDIDO";
    public static final String KEY_PRIMEIRA_SINCRONIZACAO = "PRIMEIRA_SINCRONIZACAO";
    public static final String KEY_LOGIN_PROVIDER = "LOGIN_PROVIDER";
    public static final String KEY_ULTIMA_SINCRONIZACAO = "ULTIMA_SINCRONIZACAO";
    public static final String KEY_SINCRONIZANDO = "SINCRONIZANDO";
    public static final String KEY_IS_FREE_APP = "IS_FREE_APP";
    public static final String KEY_LAST_VERIFICATION_IS_FREE = "LAST_VERIFICATION_IS_FREE";
    public static final String KEY_ENABLE_ANIMATION = "enable_animation";
    public static final String KEY_SHOW_TAGS_ON = "SHOW_TAGS_ON";
    public static final String KEY_SHOW_NOTES_ON = "SHOW_NOTES_ON";
    public static final String KEY_SHOW_ANIMATIONS = "SHOW_ANIMATIONS";
    public static final String KEY_FONTE_SIZE = "FONTE_SIZE";
    public static final String KEY_IS_NIGHT_MODE = "IS_NIGHT_MODE";
    public static final String KEY_MODO_NOTURNO_ON = "KEY_MODO_NOTURNO_ON";
    public static final String KEY_BIBLIA_INSTALADA = "biblia_instalada";
    public static final String KEY_FOI_SOLICITADO_CONSENT = "KEY_SOLICITADO_CONSENTIMENTO_PAD";
    public static final String KEY_CONSENT_STATUS_ADMOB = "KEY_ADMOB_CONSENT_STATUS";
    /**
     * 3 days × 24 h × 3,600,000 ms per hour = 259,200,000 ms.
     */
    private static final long dataLimiteParaConsulta = 259200000L; // 3 dias em milissegundos

    /**foi criando para salvar e retornar preferencias do usuario usando essas quatro sobrecargas de metodos**/
    public static void setPreferences(Context context, String chave, int valor) {
        // Each overload reopens the same named file, so callers need only a Context and keep no
        // reference between calls.
        SharedPreferences settings = context.getSharedPreferences(DEFAULT_SHARED_PREFERENCES, Context.MODE_PRIVATE); // cria preferencia
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(chave, valor);
        // commit() blocks until the write reaches disk and returns a success flag, which is
        // ignored here; use the putX helpers for a non-blocking write.
        editor.commit();
    }

    public static int getValueByKey(Context context, String chave, int valorDefault) {
        SharedPreferences p = context.getSharedPreferences(DEFAULT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // When the key is absent, the caller's default is returned unchanged; if the key holds a
        // non-int value, this throws ClassCastException.
        return p.getInt(chave, valorDefault);
    }

    public static void setPreferences(Context context, String chave, String valor) {
        SharedPreferences settings = context.getSharedPreferences(DEFAULT_SHARED_PREFERENCES, Context.MODE_PRIVATE); // cria preferencia
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(chave, valor);
        editor.commit();
    }

    public static String getValueByKey(Context context, String chave, String valorDefault) {
        SharedPreferences p = context.getSharedPreferences(DEFAULT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return p.getString(chave, valorDefault);
    }

    public static void setPreferences(Context context, String chave, boolean valor) {
        SharedPreferences settings = context.getSharedPreferences(DEFAULT_SHARED_PREFERENCES, Context.MODE_PRIVATE); // cria preferencia
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(chave, valor);
        editor.commit();
    }

    public static boolean getValueByKey(Context context, String chave, boolean valorDefault) {
        SharedPreferences p = context.getSharedPreferences(DEFAULT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return p.getBoolean(chave, valorDefault);
    }


    public static void setPreferences(Context context, String chave, long valor) {
        SharedPreferences settings = context.getSharedPreferences(DEFAULT_SHARED_PREFERENCES, Context.MODE_PRIVATE); // cria preferencia
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(chave, valor);
        editor.commit();
    }

    public static long getValueByKey(Context context, String chave, long valorDefault) {
        SharedPreferences p = context.getSharedPreferences(DEFAULT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return p.getLong(chave, valorDefault);
    }

    /**
     * metodo que retorna when foi instalado a biblia
     *
     * @return uma string data formatada
     */
    public static String GET_DATA_INSTALACAO(Context context) {

        // The fallback is the current moment in the same pattern, so an unset key yields "now"
        // rather than null.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        Calendar c = Calendar.getInstance();
        String dataFormatada = sdf.format(c.getTime());
        // The stored value must be a String; an int or long saved under this key makes the read
        // throw.
        dataFormatada = getValueByKey(context, KEY_DATA_INSTALACAO, dataFormatada);
        // The result has the shape "Instalado em:: dd-MM-yyyy HH:mm:ss", whether the date was
        // stored or is the fallback.
        return "Instalado em:: " + dataFormatada;

    }

    public static boolean isBibliaInstalled(Context context) {
        // Only an exact 1 counts as installed: unset (0) and any other number, such as 2, give
        // false.
        return getValueByKey(context, KEY_BIBLIA_INSTALADA, 0) == 1;
    }

    public static boolean isAnimationEnable(Context context) {
        // The default is 1, so animations count as enabled until a different int is stored.
        return getValueByKey(context, KEY_ENABLE_ANIMATION, 1) == 1;
    }

    public static boolean isHarpaOrCantorInstalado(Context context) {
        // Unlike isBibliaInstalled, any nonzero value counts here: 1, 2 or -1 all give true.
        return getValueByKey(context, KEY_DATABASE_INSTALADO, 0) != 0;
    }

    public static boolean isModoNoturnoEnable(Context context) {
        return getValueByKey(context, KEY_MODO_NOTURNO_ON, 0) != 0;
    }

    /**
     * The package "com.solmeren.harpacrista.teste" always reports false. Any other package returns the
     * stored flag, which defaults to true when unset.
     */
    public static boolean isAppFree(Context context){
        String s = context.getPackageName();
        if(s.equals("com.solmeren.harpacrista.teste")){
            return false;
        }
        long ultimaVerificacao = getValueByKey(context, KEY_LAST_VERIFICATION_IS_FREE, System.currentTimeMillis());
        // Reads the boolean that setIsFreeApp writes; it must have been stored as a boolean, not
        // as an int.
        return getValueByKey(context, KEY_IS_FREE_APP, true);
    }

    public static void setIsFreeApp(Context context, boolean isFree){
        // Goes through apply(), so an immediate isAppFree call in the same process already sees
        // the new value even before the disk write finishes.
        UserPreferences.putBoolean(context, UserPreferences.KEY_IS_FREE_APP, isFree);
    }

//====================================================
//Armazenadores & Retornos (SET&GET)
//====================================================
    private static SharedPreferences preferences(Context context) {
        // Single access point for the putX/getX helpers; it opens the same file as the
        // setPreferences overloads.
        return context.getSharedPreferences(DEFAULT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, Long value) {
        // The Long is unboxed for putLong, so passing null throws NullPointerException.
        preferences(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static Long getLong(Context context, String key, Long defaultValue) {
        // The default is unboxed before the lookup, so a null default throws even when the key
        // exists.
        return preferences(context).getLong(key, defaultValue);
    }
}
