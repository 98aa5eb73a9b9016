/*
 * Value object for one chapter: its book (Livro), its chapter number, its total verse count and
 * how many of those verses have been read. It implements Parcelable, so an instance can be
 * flattened into a Parcel and rebuilt through CREATOR. Equality and hashing both use all four
 * fields.
 */
package com.solmeren.harpacantorbiblia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Capitulo implements Parcelable {

    private Livro livro;
    private int CapituloNumero;
    private int totalVersiculos;
    private int totalVersiculosLidos;

    public Capitulo() {
    }

    /**
     * Fields are read back in exactly the order writeToParcel writes them; changing the order or
     * type on one side without the other would corrupt the rebuilt object.
     */
    protected Capitulo(Parcel in) {
        // Livro's class loader is passed so the nested Parcelable can be instantiated while
        // reading.
        livro = in.readParcelable(Livro.class.getClassLoader());
        CapituloNumero = in.readInt();
        totalVersiculos = in.readInt();
        totalVersiculosLidos = in.readInt();
    }

    public Livro getLivro() {
        return livro;
    }

    public void setLivro(Livro livro) {
        this.livro = livro;
    }

    public int getCapituloNumero() {
        return CapituloNumero;
    }

    public void setCapituloNumero(int capituloNumero) {
        CapituloNumero = capituloNumero;
    }

    public int getTotalVersiculos() {
        return totalVersiculos;
    }

    public void setTotalVersiculos(int totalVersiculos) {
        this.totalVersiculos = totalVersiculos;
    }

    public int getTotalVersiculosLidos() {
        return totalVersiculosLidos;
    }

    public void setTotalVersiculosLidos(int totalVersiculosLidos) {
        this.totalVersiculosLidos = totalVersiculosLidos;
    }

    /**
     * Two chapters are equal only when they are of the same runtime class and all four fields
     * match; livro must be non-null here, because its equals is called directly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Capitulo capitulo = (Capitulo) o;

        if (CapituloNumero != capitulo.CapituloNumero)
            return false;
        if (totalVersiculos != capitulo.totalVersiculos)
            return false;
        if (totalVersiculosLidos != capitulo.totalVersiculosLidos)
            return false;
        return livro.equals(capitulo.livro);

    }

    @Override
    public int hashCode() {
        // Hash built from the same four fields equals compares, using the usual multiply-by-31
        // mix, so equal chapters always hash alike; livro must be set first.
        int result = livro.hashCode();
        result = 31 * result + CapituloNumero;
        result = 31 * result + totalVersiculos;
        result = 31 * result + totalVersiculosLidos;
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(livro, flags);
        dest.writeInt(CapituloNumero);
        dest.writeInt(totalVersiculos);
        dest.writeInt(totalVersiculosLidos);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the Parcel.
        return 0;
    }

    /**
     * Static CREATOR is the entry point the Parcelable framework uses to rebuild instances and
     * arrays of this class.
     */
    public static final Creator<Capitulo> CREATOR = new Creator<Capitulo>() {
        @Override
        public Capitulo createFromParcel(Parcel in) {
            return new Capitulo(in);
        }

        @Override
        public Capitulo[] newArray(int size) {
            return new Capitulo[size];
        }
    };
}
