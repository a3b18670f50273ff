/*
 * Inflates labelled input rows, amount line items and a styled list adapter for dialogs.
 * createInputField is the base builder, and its overloads pass 0 when there is no hint or postfix.
 * Amount fields subscribe to RxTextView text changes, reformatting digits with grouping commas and
 * up to four decimals. Editable fields share createAmountWatcher, while the display row uses its
 * own simpler formatter. Views are inflated without a parent, so callers must add them to a layout
 * themselves.
 */
package com.lanlalor.lanlalor.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.interfaces.SelectableItem;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ViewFactory {

    // Reformats the entered amount with grouping separators; setText re-enters with the
    // formatted value, which then moves the cursor to the end and toggles the postfix label.
    static Consumer<CharSequence> createAmountWatcher(final EditText et,
                                                             final TextView tvPostPix) {
        // Tracing "1234": it differs from lastText, so it is parsed and formatted to "1,234" and
        // written back. setText fires accept again with "1,234", which equals lastText, so the
        // else branch moves the cursor to position 5 and shows the postfix. Clearing the field
        // goes to the else branch, setting the cursor to 0 and hiding the postfix.
        return new Consumer<CharSequence>() {
            // Holds the last formatted or seen text so the echo caused by setText is recognised
            // and not formatted again. It starts null, so the first non-empty text is always
            // formatted.
            String lastText;
            // Locale.US keeps commas for grouping and a dot for decimals whatever the device
            // locale, which matches the comma stripping before parsing.
            DecimalFormat formatter = new DecimalFormat("###,###.####", DecimalFormatSymbols.getInstance(Locale.US));

            @Override
            public void accept(CharSequence charSequence) {
                try {
                    if (charSequence != null && charSequence.length() > 0 && !charSequence.toString().equals(lastText)) {
                        // Grouping commas and minus signs are removed before parsing, so "-5"
                        // becomes "5" and "1234.56789" formats to "1,234.5679". Text that does not
                        // parse throws, and the empty catch leaves the field as typed.
                        String formatted = formatter.format(Double.parseDouble(charSequence.toString().replaceAll(",|-", "")));
                        lastText = formatted;
                        et.setText(formatted);
                    } else {
                        if (charSequence == null) lastText = "";
                        else lastText = charSequence.toString();
                        et.setSelection(lastText.length());
                        tvPostPix.setVisibility(lastText.length() > 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        };
    }

    /**
     * Resource ids of 0 mean that part is absent; a hint or postfix is applied only when its id is
     * positive.
     */
    public static View createInputField(Context context, int id, int subjectStringRes,
                                        int hintStringRes, int postFixStringRes, boolean manditory) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_subject_edittext, null, false);
        // A non-positive id keeps whatever id the layout gives the root view.
        if (id > 0) v.setId(id);

        ((TextView) v.findViewById(R.id.tv_subject)).setText(context.getString(subjectStringRes));

        if (hintStringRes > 0) {
            ((EditText) v.findViewById(R.id.et_content)).setHint(context.getString(hintStringRes));
        }

        if (postFixStringRes > 0) {
            TextView tvPostPix = v.findViewById(R.id.tv_postpix);
            tvPostPix.setVisibility(View.VISIBLE);
            tvPostPix.setText(context.getString(postFixStringRes));
        }

        ((TextView) v.findViewById(R.id.tv_mandatory)).setVisibility(manditory ? View.VISIBLE : View.GONE);
        return v;
    }

    public static View createInputField(Context context, int id, int subjectStringRes, boolean manditory) {
        return createInputField(context, id, subjectStringRes, 0, 0, manditory);
    }

    public static View createInputFieldWithHint(Context context, int id, int subjectStringRes, int hintStringRes, boolean manditory) {
        return createInputField(context, id, subjectStringRes, hintStringRes, 0, manditory);
    }

    public static View createLineItem(Context context, int subjectRes, boolean removable) {
        return createLineItem(context, context.getString(subjectRes), removable);
    }

    public static View createLineItem(Context context, String subject, boolean removable) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_item, null, false);
        ((ImageView) view.findViewById(R.id.delete)).setVisibility(removable ? View.VISIBLE : View.GONE);

        ((TextView) view.findViewById(R.id.tv_subject)).setText(subject);
        final EditText field = view.findViewById(R.id.et_total_price);
        final TextView tvPostPix = view.findViewById(R.id.tv_postpix);

        // The 13-character limit counts the grouping commas in the displayed text, for example
        // "9,999,999,999".
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});

        // RxTextView emits the current text at subscription, so the postfix label starts hidden
        // until something is entered.
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(field)
                .subscribe(createAmountWatcher(field, tvPostPix));

        return view;
    }

    public static View createLineItemForDisplay(Context context, int subjectRes) {
        return createLineItemForDisplay(context, context.getString(subjectRes));
    }

    /**
     * A read-only row with its own formatter, which strips only commas, leaving minus signs in
     * place, and which skips cursor and postfix handling.
     */
    public static View createLineItemForDisplay(Context context, String subject) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_item_detail, null, false);

        ((TextView) view.findViewById(R.id.tv_subject)).setText(subject);
        final TextView field = view.findViewById(R.id.tv_price);

        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});

        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(field).subscribe(new Consumer<CharSequence>() {
            String lastText;
            DecimalFormat formatter = new DecimalFormat("###,###.####", DecimalFormatSymbols.getInstance(Locale.US));

            @Override
            public void accept(CharSequence charSequence) {
                try {
                    if (charSequence != null && charSequence.length() > 0 && !charSequence.toString().equals(lastText)) {
                        // Same parse-and-group step as the editable watcher; lastText stops the
                        // setText echo from looping.
                        String formatted = formatter.format(Double.parseDouble(charSequence.toString().replaceAll(",", "")));
                        lastText = formatted;
                        field.setText(formatted);
                    }
                } catch (Exception e) {
                }
            }
        });

        return view;
    }

    /**
     * Builds a plain input field, then limits it to digits and 13 characters and attaches the
     * amount watcher. Because the watcher runs on the initial empty text, a postfix made visible
     * by createInputField is hidden until the user types.
     */
    public static View createNumberInputField(Context context, int id, int subjectStringRes,
                                              int hintStringRes, int postFixStringRes, boolean manditory) {
        View v = createInputField(context, id, subjectStringRes,
                hintStringRes, postFixStringRes, manditory);
        final EditText et = v.findViewById(R.id.et_content);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13)});
        final TextView tvPostPix = v.findViewById(R.id.tv_postpix);
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(et).subscribe(createAmountWatcher(et, tvPostPix));
        return v;
    }

    /**
     * Inflates a subject-and-text row; as with input fields, only a positive id replaces the
     * layout's id.
     */
    public static View createSubjectTextView(Context context, int id, int subjectStringRes) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_subject_textview, null, false);
        if (id > 0) v.setId(id);
        ((TextView) v.findViewById(R.id.tv_subject)).setText(context.getString(subjectStringRes));
        return v;
    }

    /**
     * Wraps the array in an ArrayAdapter using the platform select_dialog_item layout. Rows show
     * getTitle() instead of toString().
     */
    public static <T extends SelectableItem> ArrayAdapter<T> createListAdapter(final Context context, final T[] items) {
        return new ArrayAdapter<T>(context
                , android.R.layout.select_dialog_item
                , android.R.id.text1
                , items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are fully restyled on every call, so no styling from an earlier
                // position carries over.
                View view = super.getView(position, convertView, parent);
                TextView tv = view.findViewById(android.R.id.text1);
                tv.setText(items[position].getTitle());
                tv.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_color_subtype_01));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                tv.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.fab_margin));
                tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                tv.setBackgroundResource(R.drawable.selector_dim_white_list_normal);
                // The item's drawable goes to the left of the title; a resource id of 0 shows no
                // icon.
                tv.setCompoundDrawablesWithIntrinsicBounds(items[position].getResourceId(), 0, 0, 0);
                return view;
            }
        };
    }
}
