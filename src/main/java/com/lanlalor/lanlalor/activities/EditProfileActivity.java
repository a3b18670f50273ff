/*
 * Lets the user change their community nickname: the field starts with the current nickname, the
 * save button and the clear icon follow whether the field is empty, and saving an unchanged name
 * shows an alert instead. Otherwise the text, with spaces removed, goes to
 * AccountRepository.updateCommunityNickname along with an EditProfileCallback.
 */
package com.lanlalor.lanlalor.activities;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.model.User;
import com.lanlalor.lanlalor.util.TextValidators;

import com.jakewharton.rxbinding2.view.RxView;

public class EditProfileActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_edit_profile);

        User user = AccountRepository.getInstance().getUser();
        TextView title = this.findViewById(R.id.title);
        EditText etName = this.findViewById(R.id.et_name);
        TextView tvSave = this.findViewById(R.id.tv_save);
        ImageView ivClear = this.findViewById(R.id.iv_clear);

        title.setText(getString(R.string.text_title_edit_profile));
        TextValidators.textEmptyChecker(etName).subscribe(isEmpty -> {
            tvSave.setEnabled(!isEmpty);
            ivClear.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        });

        RxView.clicks(ivClear).subscribe(view -> etName.setText(""));

        RxView.clicks(tvSave).subscribe(view -> {
            // The comparison uses the raw text, while the value sent has every space removed.
            if (user.getCommunityNickname().equals(etName.getText().toString())) {
                showAlert(R.string.alert_message_same_name);
                return;
            }

            String nickname = etName.getText().toString().replaceAll(" ", "");
            AccountRepository.getInstance().updateCommunityNickname(this, nickname, new EditProfileCallback(this));
        });

        // The filter is installed before the nickname is set, so the pre-filled text also passes
        // through it.
        etName.setFilters(new InputFilter[]{new NicknameSpaceFilter()});

        String nickname = user.getCommunityNickname();
        etName.setText(nickname);
        etName.setHint(nickname);
        // Puts the cursor after the current nickname.
        etName.setSelection(nickname.length());
    }

    private static class NicknameSpaceFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.toString().equals(" ")) {
                return "";
            }

            return source;
        }
    }
}
