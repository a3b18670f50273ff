/*
 * Support screen that shows the version line and opens help, legal and company pages. onCreate
 * sets the layout and calls updateVersionInfo. That method formats the version text and, when
 * AppHelper reports that an update is needed for the configured current version, colours the
 * update status word. onClick maps each view id to an action: a market prompt for the version row,
 * an external chat link, or a WebviewActivity page passed KEY_URL and KEY_TITLE extras.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.endpoint.ApiEndpoints;
import com.lanlalor.lanlalor.model.AppDataStore;
import com.lanlalor.lanlalor.util.AppHelper;
import com.lanlalor.lanlalor.util2.MarketUtils;
import com.squareup.phrase.Phrase;

public class SupportActivity extends BaseActivity {

    /**
     * Both branches fill the same text_version template with the fixed version string; only the
     * status word and its colouring differ.
     */
    private void updateVersionInfo() {
        TextView tvTitle = findViewById(R.id.title);
        TextView tvVersion = findViewById(R.id.tv_version);
        tvTitle.setText(getString(R.string.title_text_support));
        if (AppHelper.needToUpdate(AppDataStore.getInstance().getAppConfiguration().getCurrentVersion())) {
            String status = getString(R.string.text_status_update);
            String message = Phrase.from(this, R.string.text_version)
                    .put("version", "1.3.6")
                    .put("version_status", status)
                    .format().toString();

            // The span covers the first occurrence of the status text inside the formatted
            // message. For example, if the status starts at index 10 and is 4 characters long,
            // characters 10 to 13 are coloured, since the end index 14 is exclusive.
            int offset = message.indexOf(getString(R.string.text_status_update));
            int length = status.length();

            Spannable sp = new SpannableString(message);
            sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_bg_point)), offset, offset + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvVersion.setText(sp, TextView.BufferType.SPANNABLE);
        } else {
            tvVersion.setText(Phrase.from(this, R.string.text_version)
                    .put("version", "1.3.6")
                    .put("version_status", getString(R.string.text_status_newest))
                    .format().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_support);

        updateVersionInfo();
    }

    public void onClick(final View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.version_info:
                // The version row prompts only when an update is needed, and the confirm's
                // positive action opens the store listing. The early return skips the shared
                // startActivity below.
                if (AppHelper.needToUpdate(AppDataStore.getInstance().getAppConfiguration().getCurrentVersion())) {
                    showConfirm(getString(R.string.confirm_message_for_go_to_market), true, (dialog, which) -> startActivity(MarketUtils.getMarketIntent(getPackageName())), null);
                }
                return;
            case R.id.ask:
                // Opens an external web chat link with ACTION_VIEW rather than an in-app page.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://pf.kakao.com/_channel/chat"));
                break;

            case R.id.terms:
                // The three page entries share one pattern: WebviewActivity loads KEY_URL and
                // shows KEY_TITLE in its header.
                intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("KEY_URL", ApiEndpoints.generateURL("http", ApiEndpoints.API_WEB_HOST, "/app_pages/terms.htm"));
                intent.putExtra("KEY_TITLE", getString(R.string.text_terms));
                break;

            case R.id.privacy:
                intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("KEY_URL", ApiEndpoints.generateURL("http", ApiEndpoints.API_WEB_HOST, "/app_pages/privacy.htm"));
                intent.putExtra("KEY_TITLE", getString(R.string.text_privacy));
                break;

            case R.id.introduce_company:
                intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("KEY_URL", ApiEndpoints.generateURL("http", ApiEndpoints.API_WEB_HOST, "/app_pages/company.htm"));
                intent.putExtra("KEY_TITLE", getString(R.string.text_introduce_company));
                break;

            default:
                // Unrecognised ids return here, so startActivity runs only for the listed ids.
                return;
        }

        startActivity(intent);
    }
}
