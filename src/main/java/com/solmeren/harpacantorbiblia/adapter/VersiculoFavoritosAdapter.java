/*
 * Binds a list of Versiculo objects to RecyclerView rows, each showing one verse with its book and
 * chapter reference as a single styled TextView. onCreateViewHolder inflates the row, keeps the
 * holder in its tag and forwards clicks and long clicks with the verse at the holder's current
 * position. On each bind, onBindViewHolder reads night mode, font size, font file and note and tag
 * visibility from UserPreferences. It appends header, number, star slot, text, note, tag and
 * reference to one string, recording offsets, then places spans on those offsets, showing plain
 * text if anything throws.
 */
package com.solmeren.harpacantorbiblia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.activity.VersiculoActivity;
import com.solmeren.harpacantorbiblia.listener.ItemClickListener;
import com.solmeren.harpacantorbiblia.model.Versiculo;
import com.solmeren.harpacantorbiblia.util.UserPreferences;

import java.util.List;

/**
 * The list passed in is kept as given, not copied, so changes by the caller need a notify call
 * before the adapter sees them.
 */
public class VersiculoFavoritosAdapter extends RecyclerView.Adapter<VersiculoFavoritosAdapter.VersiculoHolder> {

    private Context context;
    private List<Versiculo> versiculos;
    /**
     * May be null; clicks then do nothing, and a long press is still consumed.
     */
    private ItemClickListener<Versiculo> listener;

    public VersiculoFavoritosAdapter(Context context, List<Versiculo> versiculos, ItemClickListener<Versiculo> listener) {
        this.context = context;
        this.versiculos = versiculos;
        this.listener = listener;
    }

    @Override
    public VersiculoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no root, so the layout's root layout attributes are not resolved against
        // the RecyclerView; RecyclerView attaches the row after this returns.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.linha_versiculos_favoritos, null);

        VersiculoHolder versiculoHolder = new VersiculoHolder(v);

        // The click handlers get only the view, so the holder is stored in its tag for looking up
        // the position.
        v.setTag(versiculoHolder);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    VersiculoHolder holder = (VersiculoHolder) v.getTag();
                    // Read at click time so a row that moved since binding reports its current
                    // index; NO_POSITION means the row is not bound to an item and the click is
                    // dropped.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION)
                        listener.onClick(v, position, versiculos.get(position));
                }
            }
        });

        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (listener != null) {
                    VersiculoHolder holder = (VersiculoHolder) v.getTag();
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION)
                        listener.onLongClick(v, position, versiculos.get(position));
                }
                // True consumes the long press even with no listener set, so no plain click
                // follows.
                return true;
            }
        });
        return versiculoHolder;
    }

    @Override
    public void onBindViewHolder(VersiculoHolder holder, int position) {

        Versiculo v = versiculos.get(position);
        int modoNoturno = UserPreferences.getValueByKey(context, "KEY_MODO_NOTURNO_ON",0);
        // Used as the text size in sp and as the pixel side of most icons; the default here is 25.
        int tamanhoFonte = UserPreferences.getValueByKey(context, "FONT_SIZE",25);

        try {
            String texto = "";

            String CAPITULO_LIDO = "";
            if (v.getVerseRead() == 1) {
                // Only a read verse in the first row inside VersiculoActivity gets the header; the
                // same checks later put the green check on its first character.
                if (position == 0) {
                    if ((context instanceof VersiculoActivity)) {
                        CAPITULO_LIDO = "  " + context.getResources().getString(R.string.capitulo_lido) + "\n";
                    }
                }
            }

            // The selected verse's checkbox image covers the character at this offset, the
            // SELECIONADO space or index 0 without a header.
            int posInicioCapituloLido = CAPITULO_LIDO.length();
            int posFimCapituloLido = CAPITULO_LIDO.length() + 1;

            String SELECIONADO = "";
            if (v.getVerseSelected() == 1)
                SELECIONADO = " ";

            texto = CAPITULO_LIDO + SELECIONADO;
            int posInicioSelecionado = texto.length();

            texto += v.getVerse() + " ";

            // Equal to posFimNumero: the star image takes the first of the two spaces appended
            // next. Example: selected verse 7 with no header gives " 7 ", bold red range 1 to 3
            // and the star at 3.
            int posInicioIconeFavorite = texto.length();
            int posFimIconeFavorite = texto.length()+1;

            int posFimNumero = texto.length();

            texto += "  ";

            texto += v.getText();

            // Past the two spaces, 3 + 2 = 5 in the example, where the verse text starts;
            // underline, colour and bold italic apply from here.
            int posInicioSelecionadoFim = posFimNumero+2;
            int posFimSelecionadoFim = texto.length();

            int posInicioNote = texto.length();
            int posFimNote = texto.length() + v.getVerseNote().length();

            int posInicioIconeNote = texto.length();
            int posFimIconeNote = texto.length() + 1;

            // Styling repeats this test exactly; if they differed, spans would point past appended
            // text. The note range starts at the newline, so its colour and size include the
            // separator.
            if(v.getVerseNote().trim().length()>0&&(UserPreferences.getValueByKey(context, "SHOW_NOTES_ON", 1)==1)){

                posInicioNote = texto.length();

                posFimNote = texto.length() + v.getVerseNote().length();

                posInicioIconeNote = texto.length();

                texto += "\n ";

                // The pen image spans the newline and the two spaces that precede the note text.
                posFimIconeNote = texto.length() + 1;

                texto += " "+ v.getVerseNote();

                posFimNote = texto.length();
            }

            int posInicioTag = texto.length();
            int posFimTag = texto.length() + v.getVerseTag().length();

            int posInicioIconeTag = texto.length();
            int posFimIconeTag = texto.length();

            // A blank or whitespace-only tag, or the setting at 0, leaves the tag offsets unused
            // by any span.
            if(v.getVerseTag().trim().length()>0&&(UserPreferences.getValueByKey(context, "SHOW_TAGS_ON", 1)==1)){

                posInicioIconeTag = texto.length();

                texto += "\n ";

                // The tag image covers just the "\n " pair before the tag text.
                posFimIconeTag = texto.length();

                texto += " "+ v.getVerseTag();

                posFimTag = texto.length();
            }

            // Example: a book whose full name is X, chapter 4, appends "\n[ X - 4 ]"; the purple
            // span covers all of it, newline included.
            int posInicioReferencia = texto.length();
            texto += "\n[ "+v.getBook().getFullName()+" - "+v.getChapter()+" ]";
            int posFimReferencia = texto.length();

            SpannableString ss = new SpannableString(texto);
            StyleSpan spanNegrito = new StyleSpan(Typeface.BOLD); // Span to make text bold
            // The verse number and its trailing space are bold and red whether or not the verse is
            // selected.
            ss.setSpan(spanNegrito, posInicioSelecionado, posFimNumero, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int fontColor = Color.RED;

            // set text color
            ss.setSpan(new ForegroundColorSpan(fontColor), posInicioSelecionado, posFimNumero, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            if(v.getVerseNote().trim().length()>0&&(UserPreferences.getValueByKey(context, "SHOW_NOTES_ON", 1)==1)){

                // Night mode picks light icons; bounds must be set before ImageSpan can draw the
                // drawable.
                Drawable d = context.getResources().getDrawable(modoNoturno==1?R.drawable.ic_pen_24:R.drawable.ic_pen_black);
                d.setBounds(0, 0, tamanhoFonte, tamanhoFonte);
                ImageSpan is = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
                ss.setSpan(is, posInicioIconeNote, posFimIconeNote, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                fontColor = Color.parseColor("#E65100");

                // set text color
                ss.setSpan(new ForegroundColorSpan(fontColor), posInicioNote, posFimNote, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), posInicioNote, posFimNote, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // set text size
                ss.setSpan(new RelativeSizeSpan(0.9f), posInicioNote, posFimNote, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            if(v.getVerseTag().trim().length()>0&&(UserPreferences.getValueByKey(context, "SHOW_TAGS_ON", 1)==1)){

                Drawable d = context.getResources().getDrawable(modoNoturno==1?R.drawable.ic_label_white_24:R.drawable.ic_label_black_24);
                d.setBounds(0, 0, tamanhoFonte, tamanhoFonte);
                ImageSpan is = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
                ss.setSpan(is, posInicioIconeTag, posFimIconeTag, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                fontColor = Color.parseColor("#00838F");

                // set text color
                ss.setSpan(new ForegroundColorSpan(fontColor), posInicioTag, posFimTag, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), posInicioTag, posFimTag, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                // set text size
                ss.setSpan(new RelativeSizeSpan(0.9f), posInicioTag, posFimTag, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // Selected verses get the checkbox image and underlined bold italic verse text.
            if (v.getVerseSelected() == 1) {

                Drawable d = context.getResources().getDrawable(modoNoturno==1?R.drawable.ic_check_box_white_24:R.drawable.ic_check_box_black_24);
                d.setBounds(0, 0, (tamanhoFonte*1), (tamanhoFonte*1));
                ImageSpan is = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
                ss.setSpan(is, posInicioCapituloLido, posFimCapituloLido, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                UnderlineSpan uSpan = new UnderlineSpan();

                // style to be applied to substring
                ss.setSpan(uSpan, posInicioSelecionadoFim, posFimSelecionadoFim, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), posInicioSelecionadoFim, posFimSelecionadoFim, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            if (v.getVerseRead() == 1) {
                if (position == 0) {
                    if ((context instanceof VersiculoActivity)) {
                        // The green check replaces index 0, the first leading space of the header.
                        Drawable d = context.getResources().getDrawable(R.drawable.ic_checked_green);
                        d.setBounds(0, 0, tamanhoFonte, tamanhoFonte);
                        ImageSpan is = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
                        ss.setSpan(is, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            Drawable d = context.getResources().getDrawable(v.getVerseFavorite() == 1 ? android.R.drawable.star_on : android.R.drawable.star_off);
            // Integer arithmetic: size 25 gives 50 - 12 = 38 pixels for the star.
            d.setBounds(0, 0, (tamanhoFonte*2) - (tamanhoFonte/2), (tamanhoFonte*2)- (tamanhoFonte/2));
            ImageSpan is = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
            ss.setSpan(is, posInicioIconeFavorite, posFimIconeFavorite, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // In night mode the verse text is white on a transparent background whatever colours
            // the verse stores.
            if (modoNoturno==1){
                int colorModoNoturno = Color.parseColor("#ffffff");
                // set text color
                ss.setSpan(new BackgroundColorSpan(Color.parseColor("#00000000")), posInicioSelecionadoFim, posFimSelecionadoFim, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(colorModoNoturno), posInicioSelecionadoFim, posFimSelecionadoFim, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }else {
                try {
                    // White, with or without alpha, maps to transparent so the row background
                    // shows through. Color.parseColor throws on a malformed string, and the catch
                    // then applies a transparent background and white text.
                    String colorBackGround = (v.getVerseTextBackground().toLowerCase().equals("#ffffff")||v.getVerseTextBackground().toLowerCase().equals("#ffffffff"))?"#00000000":v.getVerseTextBackground();
                    // set text color
                    ss.setSpan(new BackgroundColorSpan(Color.parseColor(colorBackGround)), posInicioSelecionadoFim, posFimSelecionadoFim, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor(v.getVerseTextColor())), posInicioSelecionadoFim, posFimSelecionadoFim, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }catch (Exception e){
                    // set text color
                    ss.setSpan(new BackgroundColorSpan(Color.parseColor("#00000000")), posInicioSelecionadoFim, posFimSelecionadoFim, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), posInicioSelecionadoFim, posFimSelecionadoFim, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            // Applied after the verse colours and on its own range, so the reference stays purple
            // in both modes.
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPurple)), posInicioReferencia, posFimReferencia, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            if (modoNoturno == 1) {
                // In day mode the base colour is the verse's own, and a malformed value throws
                // into the outer catch, which shows plain text.
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));
                holder.tvVerseText.setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.view.setBackgroundResource(R.color.colorTransparent);
                holder.tvVerseText.setTextColor(Color.parseColor(v.getVerseTextColor()));
            }

            holder.tvVerseText.setTextSize(tamanhoFonte);
            holder.tvVerseText.setText(ss, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            // plain text when the styled text cannot be built
            holder.tvVerseText.setText(v.getVerse() + " " + v.getText() + "\n\n"
                    + v.getVerseNote() + "\n" + v.getVerseTag());
        }

        try {

            // The font file is read from assets/fonts on every bind; failure only logs, leaving
            // the current typeface in place.
            String fontes_files = UserPreferences.getValueByKey(context, "KEY_FONT_SELECIONADA", "OpenSans-Regular.ttf");

            // acessar fontes em assets/fonts
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontes_files);


            if (typeface!=null){
                holder.tvVerseText.setTypeface(typeface);
            }


        }catch (Exception e){
            Log.e("TAG", e.getMessage());
        }

        // A fresh fade-in is attached each bind, so a recycled row fades in again when drawn.
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);

        holder.tvVerseText.setAnimation(animation);
        // The text view's tag holds the bound position; the row view's tag holds the holder.
        holder.tvVerseText.setTag(position);
    }

    @Override
    public int getItemCount() {
        return versiculos.size();
    }


    /**
     * Caches the row's text view and root view so binding avoids repeated lookups.
     */
    public class VersiculoHolder extends RecyclerView.ViewHolder {

        TextView tvVerseText;
        View view;

        public VersiculoHolder(View itemView) {
            super(itemView);

            tvVerseText = itemView.findViewById(R.id.tvVerseText);
            view = itemView;
        }
    }
}
