/*
 * Binds a list of Versiculo objects to RecyclerView rows, each showing one verse as a single
 * styled TextView. onCreateViewHolder inflates a row and keeps its VersiculoHolder in the row's
 * tag. It also wires click and long-click handlers that pass the verse at the holder's current
 * position to the ItemClickListener. On every bind, onBindViewHolder reads night mode, font size,
 * font file and the note and tag visibility settings from UserPreferences. It builds one string
 * from the optional chapter-read header, verse number, star slot, verse text, note and tag, then
 * lays spans over offsets recorded as the string grew, falling back to plain text on any
 * exception.
 */
package com.solmeren.harpacantorbiblia.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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
 * The caller's list is stored as given, not copied; getItemCount and both click handlers read it,
 * so the adapter must be notified after the caller changes it.
 */
public class VersiculoAdapter extends RecyclerView.Adapter<VersiculoAdapter.VersiculoHolder> {

    /**
     * Used for preferences, resources, assets and the animation, and tested with instanceof
     * VersiculoActivity to decide whether the chapter-read header may appear.
     */
    private Context context;
    private List<Versiculo> versiculos;
    /**
     * May be null; both click handlers then skip the callback, though the long click still
     * consumes the event.
     */
    private ItemClickListener<Versiculo> listener;

    public VersiculoAdapter(Context context, List<Versiculo> versiculos, ItemClickListener<Versiculo> listener) {
        this.context = context;
        this.versiculos = versiculos;
        this.listener = listener;
    }

    @Override
    public VersiculoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the parent's layout params apply
        // while RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.linha_versiculos, parent, false);

        VersiculoHolder versiculoHolder = new VersiculoHolder(v);

        // The handlers only receive the clicked view, so the holder is stored in its tag to
        // recover the position at click time.
        v.setTag(versiculoHolder);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    VersiculoHolder holder = (VersiculoHolder) v.getTag();
                    // The position is read when clicked rather than captured at bind, so a row
                    // that moved since binding reports its current index; NO_POSITION, for a row
                    // not laid out or being removed, is ignored.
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
                // Returning true consumes the long press even without a listener, so no plain
                // click follows it.
                return true;
            }
        });
        return versiculoHolder;
    }

    @Override
    public void onBindViewHolder(VersiculoHolder holder, int position) {


        Versiculo v = versiculos.get(position);

        // Night mode is on only when the stored value is exactly 1; the default 0 means day mode.
        int modoNoturno = UserPreferences.getValueByKey(context, "KEY_MODO_NOTURNO_ON", 0);


        // Serves both as the text size passed to setTextSize, which is in sp, and as the pixel
        // side of the note, tag, checkbox and green check icons; defaults to 12.
        int tamanhoFonte = UserPreferences.getValueByKey(context, "FONT_SIZE", 12);

        try {
            String texto = "";

            String CAPITULO_LIDO = "";
            // The header appears only for a read verse in the first row and only inside
            // VersiculoActivity; the same three checks are repeated further down to put the green
            // check over the header's first character.
            if (v.getVerseRead() == 1) {
                if (position == 0) {
                    if (context instanceof VersiculoActivity)
                        CAPITULO_LIDO = "  " + context.getResources().getString(R.string.capitulo_lido) + "\n";
                }
            }
            // A selected verse's checkbox image replaces the one character at this offset, which
            // is the SELECIONADO space right after the header, or index 0 when there is no header.
            int posInicioCapituloLido = CAPITULO_LIDO.length();
            int posFimCapituloLido = CAPITULO_LIDO.length() + 1;

            String SELECIONADO = "";
            if (v.getVerseSelected() == 1) {
                SELECIONADO = " ";
            }

            // Example: no header, selected, verse 3. After the number texto is " 3 ", so
            // posInicioSelecionado is 1 and posFimNumero is 3, making the bold red range "3 ".
            texto = CAPITULO_LIDO + SELECIONADO;
            int posInicioSelecionado = texto.length();

            texto += v.getVerse() + " ";

            int posFimNumero = texto.length();


            // The star image replaces the first of the two spaces appended next, index 3 in the
            // example, so the verse text starts at index 5.
            int posInicioIconeFavorite = texto.length();
            int posFimIconeFavorite = texto.length() + 1;

            texto += "  ";

            texto += v.getText();


            // Skips those two spaces, 3 + 2 = 5 in the example, so the underline, bold italic and
            // colour spans cover only the verse text.
            int posInicioSelecionadoFim = posFimNumero + 2;
            int posFimSelecionadoFim = texto.length();


            // Values used when the note is hidden or blank; the note spans below are applied only
            // under the same condition, so these are not applied then.
            int posInicioNote = texto.length();
            int posFimNote = texto.length() + v.getVerseNote().length();

            int posInicioIconeNote = texto.length();
            int posFimIconeNote = texto.length() + 1;

            // The styling step repeats this exact test; both must agree or spans would point at
            // text that was never appended. The note range starts at the newline, so the note
            // colour and size also cover its separator.
            if(v.getVerseNote().trim().length()>0&&(UserPreferences.getValueByKey(context, "SHOW_NOTES_ON", 1)==1)){

                posInicioNote = texto.length();

                posFimNote = texto.length() + v.getVerseNote().length();

                posInicioIconeNote = texto.length();

                texto += "\n ";

                // The pen image covers the newline, the space after it and the space added before
                // the note text: one character past the end of "\n ".
                posFimIconeNote = texto.length() + 1;

                texto += " " + v.getVerseNote();

                posFimNote = texto.length();
            }

            // The tag follows the note in the same way, except that its icon covers only the "\n "
            // pair.
            int posInicioTag = texto.length();
            int posFimTag = texto.length() + v.getVerseTag().length();

            int posInicioIconeTag = texto.length();
            int posFimIconeTag = texto.length();

            // The same preference default of 1 as below, so a missing setting shows tags.
            if(v.getVerseTag().trim().length()>0&&(UserPreferences.getValueByKey(context, "SHOW_TAGS_ON", 1)==1)){

                posInicioIconeTag = texto.length();

                texto += "\n ";

                posFimIconeTag = texto.length();

                texto += " "+ v.getVerseTag();

                posFimTag = texto.length();
            }

            SpannableString ss = new SpannableString(texto);
            StyleSpan spanNegrito = new StyleSpan(Typeface.BOLD); // Span to make text bold
            // ss is never edited after these calls, so each span covers exactly start up to end
            // minus one.
            ss.setSpan(spanNegrito, posInicioSelecionado, posFimNumero, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int fontColor = Color.RED;

            // set text color
            ss.setSpan(new ForegroundColorSpan(fontColor), posInicioSelecionado, posFimNumero, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


            if(v.getVerseNote().trim().length()>0&&(UserPreferences.getValueByKey(context, "SHOW_NOTES_ON", 1)==1)){

                // Night mode picks the light icons. Each drawable needs bounds before ImageSpan
                // can draw it, and all icons share the font size as their side.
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

            // A selected verse gets the checkbox image plus underlined, bold italic verse text.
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
                        // The green check replaces index 0, the first of the header's two leading
                        // spaces.
                        Drawable d = context.getResources().getDrawable(R.drawable.ic_checked_green);
                        d.setBounds(0, 0, tamanhoFonte, tamanhoFonte);
                        ImageSpan is = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
                        ss.setSpan(is, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            Drawable d = context.getResources().getDrawable(v.getVerseFavorite() == 1 ? android.R.drawable.star_on : android.R.drawable.star_off);
            // Integer arithmetic: size 12 gives 24 - 6 = 18 pixels, about one and a half times the
            // other icons.
            d.setBounds(0, 0, (tamanhoFonte * 2) - (tamanhoFonte / 2), (tamanhoFonte * 2) - (tamanhoFonte / 2));
            ImageSpan is = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
            ss.setSpan(is, posInicioIconeFavorite, posFimIconeFavorite, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


            // Night mode forces white verse text on a transparent background, ignoring the verse's
            // own colours.
            if (modoNoturno == 1) {
                int colorModoNoturno = Color.parseColor("#ffffff"); // White
                // set text color
                ss.setSpan(new BackgroundColorSpan(Color.parseColor("#00000000")), posInicioSelecionadoFim, posFimSelecionadoFim, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(colorModoNoturno), posInicioSelecionadoFim, posFimSelecionadoFim, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                // Color.parseColor throws on a malformed colour string. The catch then gives the
                // verse a transparent background and black text, readable on the day row.
                try {
                    // Pure white, with or without an alpha byte, becomes transparent, so a white
                    // highlight leaves the row background showing.
                    String colorBackGround = (v.getVerseTextBackground().toLowerCase().equals("#ffffff") || v.getVerseTextBackground().toLowerCase().equals("#ffffffff")) ? "#00000000" : v.getVerseTextBackground();
                    // set text color
                    ss.setSpan(new BackgroundColorSpan(Color.parseColor(colorBackGround)), posInicioSelecionadoFim, posFimSelecionadoFim, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor(v.getVerseTextColor())), posInicioSelecionadoFim, posFimSelecionadoFim, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    // set text color
                    ss.setSpan(new BackgroundColorSpan(Color.parseColor("#00000000")), posInicioSelecionadoFim, posFimSelecionadoFim, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), posInicioSelecionadoFim, posFimSelecionadoFim, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            if (modoNoturno == 1) {
                // In day mode the base text colour is the verse's own; a malformed colour string
                // there throws into the outer catch, which shows plain text.
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.colorBlackTheme));

                holder.tvVerseText.setTextColor(Color.parseColor("#ffffff")); // White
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

            // The chosen font file is loaded from assets/fonts on every bind; if it cannot be
            // loaded the failure is only logged and the current typeface stays.
            String fontes_files = UserPreferences.getValueByKey(context, "KEY_FONT_SELECIONADA", "OpenSans-Regular.ttf");

            // acessar fontes em assets/fonts
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontes_files);


            if (typeface!=null){
                holder.tvVerseText.setTypeface(typeface);
            }


        }catch (Exception e){
            Log.e("TAG", e.getMessage());
        }


        // A new fade-in is attached on each bind, so a recycled row fades in again when it is
        // drawn.
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);

        holder.tvVerseText.setAnimation(animation);
        // The text view's tag holds the bound position, separate from the row view's tag, which
        // holds the holder.
        holder.tvVerseText.setTag(position);
    }

    @Override
    public int getItemCount() {
        return versiculos.size();
    }


    /**
     * Looks up the row's views once, so binding does not repeat findViewById.
     */
    public class VersiculoHolder extends RecyclerView.ViewHolder {

        TextView tvVerseText, tvBaseColor;
        ColorStateList oldColors;
        View view;

        public VersiculoHolder(View itemView) {
            super(itemView);

            tvVerseText = itemView.findViewById(R.id.tvVerseText);
            tvBaseColor = itemView.findViewById(R.id.tvBaseColor);
            view = itemView;

            // Keeps the text colours tvBaseColor had when the row was inflated.
            oldColors = tvBaseColor.getTextColors();
        }
    }
}
