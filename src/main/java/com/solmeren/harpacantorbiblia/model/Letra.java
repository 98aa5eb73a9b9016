/*
 * Model for one stanza row of the Letra table, with the table and column names kept as constants
 * so queries and cursor reads share one spelling. It implements Parcelable, writing and reading
 * its five fields in the same fixed order.
 */
package com.solmeren.harpacantorbiblia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Letra implements Parcelable {

    /**
     * Column constants match the names LetraRepository passes to getColumnIndex; renaming one here
     * changes which column is read there.
     */
    public final static String TABLE_NAME = "Letra";
    public final static String COLUMN_LETRA_ID = "Letra_id";
    public final static String COLUMN_HINO_ID = "Hino_Id";
    public final static String COLUMN_TEXTO = "Texto";
    public final static String COLUMN_STROFE_NUMERO = "Strofe_Numero";
    public final static String COLUMN_E_CORO = "E_Coro";
    /**
     * Lists all five column names in the same order as the fields below.
     */
    public final static String[] CAMPOS = {COLUMN_LETRA_ID, COLUMN_HINO_ID, COLUMN_TEXTO, COLUMN_STROFE_NUMERO, COLUMN_E_CORO};

    private int id;
    private int hinoId;
    private String texto;
    /**
     * Stanza number is kept as a String, exactly as read from the Strofe_Numero column.
     */
    private String strofeNumero;
    /**
     * Stored as the raw int from the E_Coro column; this class attaches no meaning to its values.
     */
    private int eCoro;

    public Letra() {
    }

    /**
     * Reads int, int, String, String, int, matching the write order in writeToParcel.
     */
    protected Letra(Parcel in) {
        id = in.readInt();
        hinoId = in.readInt();
        texto = in.readString();
        strofeNumero = in.readString();
        eCoro = in.readInt();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHinoId() {
        return hinoId;
    }

    public void setHinoId(int hinoId) {
        this.hinoId = hinoId;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String getStrofeNumero() {
        return strofeNumero;
    }

    public void setStrofeNumero(String strofeNumero) {
        this.strofeNumero = strofeNumero;
    }

    public int geteCoro() {
        return eCoro;
    }

    public void seteCoro(int eCoro) {
        this.eCoro = eCoro;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(hinoId);
        dest.writeString(texto);
        dest.writeString(strofeNumero);
        dest.writeInt(eCoro);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is required by Parcelable to rebuild a Letra and arrays of it.
     */
    public static final Creator<Letra> CREATOR = new Creator<Letra>() {
        @Override
        public Letra createFromParcel(Parcel in) {
            return new Letra(in);
        }

        @Override
        public Letra[] newArray(int size) {
            return new Letra[size];
        }
    };
}
