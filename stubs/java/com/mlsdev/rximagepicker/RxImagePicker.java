// Stand-in for mlsdev RxImagePicker (RxJava 1 API): picks one image through the system's gallery (ACTION_GET_CONTENT)
// or camera (ACTION_IMAGE_CAPTURE) intent, from a headless fragment added to the calling activity.
package com.mlsdev.rximagepicker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import rx.Observable;
import rx.Subscriber;

public class RxImagePicker {

    private final FragmentActivity activity;

    private RxImagePicker(Context context) {
        // This cast throws unless the context is a FragmentActivity, whereas the library accepts
        // any Context and opens its own hidden activity.
        activity = (FragmentActivity) context;
    }

    public static RxImagePicker with(Context context) {
        return new RxImagePicker(context);
    }

    /** Emits the picked image's URI and completes; completes without a value when the user cancels. */
    public Observable<Uri> requestImage(Sources source) {
        return Observable.unsafeCreate(subscriber -> new Handler(Looper.getMainLooper()).post(() -> {
            PickerFragment fragment = new PickerFragment();
            fragment.source = source;
            fragment.subscriber = subscriber;
            activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
        }));
    }

    public static class PickerFragment extends Fragment {

        private static final int REQUEST_IMAGE = 1;

        private Sources source;
        private Subscriber<? super Uri> subscriber;
        private Uri outputUri;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            if (savedInstanceState != null) {
                // restored after the process died: the subscriber is gone
                remove();
                return;
            }
            Intent intent;
            if (source == Sources.CAMERA) {
                outputUri = requireContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            }
            startActivityForResult(intent, REQUEST_IMAGE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                subscriber.onNext(data != null && data.getData() != null ? data.getData() : outputUri);
            }
            subscriber.onCompleted();
            remove();
        }

        private void remove() {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
