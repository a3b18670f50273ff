/*
 * Null checks plus Rx observables that turn TextView text changes into Boolean states for form
 * validation. They cover a phone number check, an emptiness check, and an edited-since-start check
 * backed by a TagState stored on the view.
 */
package com.lanlalor.lanlalor.util;

import android.util.Patterns;
import android.widget.TextView;

import com.jakewharton.rxbinding2.internal.Preconditions;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;

public class TextValidators {


    /**
     * 간단하게 NULL 체크
     */
    public static void checkNotNull(Object reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
    }

    public static boolean isValidPhoneNumber(CharSequence number) {
        if (number == null)
            return false;
        return Patterns.PHONE.matcher(number).matches();
    }

    /**
     * 전화번호 입력검사 처리 Observable 로 전달
     */
    public static Observable<Boolean> phoneNumberVerifier(TextView phoneEditText) {
        Preconditions.checkNotNull(phoneEditText, "view == null");
        // Passes only when the raw text, counting any separators, is 9 to 12 characters long and
        // matches Patterns.PHONE in full. An 11-digit number, for example, passes the length
        // check.
        return RxTextView.textChanges(phoneEditText).map(text -> (text.length() >= 9 && text.length() <= 12 && isValidPhoneNumber(text)));
    }


    /**
     * 태그의 초기값과 달라졌는지 여부를 전달한다.
     */
    public static Observable<Boolean> textChangesUsingTag(TextView view) {
        TextValidators.checkNotNull(view, "view == null");
        // The view's tag must be a TagState set before subscribing, or the cast fails. Each change
        // rewrites the edited flag on that same TagState by comparing the full text with
        // initValue.
        return RxTextView.textChanges(view).map(value -> {
            TagState tag = ((TagState) view.getTag());
            tag.edited = !view.getText().toString().equals(tag.initValue);
            view.setTag(tag);
            return tag.edited;
        });
    }

    /**
     * TextView 의 empty 여부를 전달한다.
     *
     * @return 빈값이면 true, 빈값이 아니면 false
     */
    public static Observable<Boolean> textEmptyChecker(TextView view) {
        TextValidators.checkNotNull(view, "view == null");
        // Trims first, so whitespace-only text counts as empty.
        return RxTextView.textChanges(view).map(value ->
                value.toString().trim().length() <= 0 );
    }


    /**
     * Holds the text a view started with. edited is written only through textChangesUsingTag.
     */
    public static class TagState {

        private String initValue = "";
        private boolean edited;

        public TagState(String initValue) {
            this.initValue = initValue;
        }

        public String getInitValue() {
            return initValue;
        }

        public boolean isEdited() {
            return edited;
        }
    }
}
