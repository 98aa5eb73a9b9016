/*
 * Holds one Bible book's fields so they can travel in Intents, as the BOOK extra that
 * VersiculoActivity reads and passes on to CapituloActivity. A Parcel stores values by position
 * only, so writeToParcel and the Parcel constructor must list the same fields in the same order.
 * CREATOR is what the platform calls to rebuild the object on the receiving side.
 */
package com.solmeren.harpacantorbiblia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable book of the Bible database, with its verse total and how many of those verses were
 * read. Two books are the same book when their numbers match.
 */
public class Livro implements Parcelable {

    /**
     * Sole field used by equals and hashCode.
     */
    private int bookNumber;
    private String shortName;
    private String fullName;
    private String bookColor;
    /**
     * Number of verses in the book.
     */
    private int totalVersiculos;
    /**
     * How many of those verses are marked read; not derived here, only stored.
     */
    private int totalVersiculosLido;

    public Livro() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    protected Livro(Parcel in) {
        // To add a field, put it at the same position here and in writeToParcel; one mismatch
        // shifts every later value into the wrong field.
        bookNumber = in.readInt();
        shortName = in.readString();
        fullName = in.readString();
        bookColor = in.readString();
        totalVersiculos = in.readInt();
        totalVersiculosLido = in.readInt();
    }

    public int getBookNumber() {
        return bookNumber;
    }

    public void setBookNumber(int bookNumber) {
        this.bookNumber = bookNumber;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setBookColor(String bookColor) {
        this.bookColor = bookColor;
    }

    public int getTotalVersiculos() {
        return totalVersiculos;
    }

    public void setTotalVersiculos(int totalVersiculos) {
        this.totalVersiculos = totalVersiculos;
    }

    public int getTotalVersiculosLido() {
        return totalVersiculosLido;
    }

    public void setTotalVersiculosLido(int totalVersiculosLido) {
        this.totalVersiculosLido = totalVersiculosLido;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Livro livro = (Livro) o;

        return bookNumber == livro.bookNumber;
    }

    @Override
    public int hashCode() {
        // Returns the number itself, so books equal under equals always hash alike; book 10 hashes
        // to 10.
        return bookNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bookNumber);
        dest.writeString(shortName);
        dest.writeString(fullName);
        dest.writeString(bookColor);
        dest.writeInt(totalVersiculos);
        dest.writeInt(totalVersiculosLido);
    }

    @Override
    public int describeContents() {
        // Zero because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcel looks up this static field to rebuild Livro objects; newArray serves arrays of them.
     */
    public static final Creator<Livro> CREATOR = new Creator<Livro>() {
        @Override
        public Livro createFromParcel(Parcel in) {
            return new Livro(in);
        }

        @Override
        public Livro[] newArray(int size) {
            return new Livro[size];
        }
    };
}
