package com.solmeren.harpacantorbiblia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the Hino table, parcelable so it can travel in Intents to PlayerActivity and to the
 * player service. playing is not a column: it marks the hymn the player is on.
 */
public class Hino implements Parcelable {

    private int id;
    /**
     * Kept as text, as in the Numero_Hino column.
     */
    private String numero;
    private String nome;
    private String autorTradutor;
    /**
     * 1 when the hymn is a favourite, 0 otherwise.
     */
    private int favorito;
    private String url;
    private String urlAudioMp3;
    private String urlAudioOgg;
    private boolean playing;

    public Hino() {
    }

    /**
     * Must read in the exact order writeToParcel writes.
     */
    protected Hino(Parcel in) {
        id = in.readInt();
        numero = in.readString();
        nome = in.readString();
        autorTradutor = in.readString();
        favorito = in.readInt();
        url = in.readString();
        urlAudioMp3 = in.readString();
        urlAudioOgg = in.readString();
        playing = in.readByte() != 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getAutorTradutor() {
        return autorTradutor;
    }

    public void setAutorTradutor(String autorTradutor) {
        this.autorTradutor = autorTradutor;
    }

    public int getFavorito() {
        return favorito;
    }

    public void setFavorito(int favorito) {
        this.favorito = favorito;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlAudioMp3() {
        return urlAudioMp3;
    }

    public void setUrlAudioMp3(String urlAudioMp3) {
        this.urlAudioMp3 = urlAudioMp3;
    }

    public String getUrlAudioOgg() {
        return urlAudioOgg;
    }

    public void setUrlAudioOgg(String urlAudioOgg) {
        this.urlAudioOgg = urlAudioOgg;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Two hymns are the same hymn when their ids match, whatever the other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Hino hino = (Hino) o;

        return id == hino.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(numero);
        dest.writeString(nome);
        dest.writeString(autorTradutor);
        dest.writeInt(favorito);
        dest.writeString(url);
        dest.writeString(urlAudioMp3);
        dest.writeString(urlAudioOgg);
        dest.writeByte((byte) (playing ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Hino> CREATOR = new Creator<Hino>() {
        @Override
        public Hino createFromParcel(Parcel in) {
            return new Hino(in);
        }

        @Override
        public Hino[] newArray(int size) {
            return new Hino[size];
        }
    };
}
