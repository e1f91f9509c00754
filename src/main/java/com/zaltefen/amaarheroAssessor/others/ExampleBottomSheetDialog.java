/*
 * A bottom sheet that pages through numbered full-view images with previous and next buttons. Both
 * buttons wrap around the ends. Each image is loaded by Glide and its URL is reported to the host
 * activity.
 */
package com.zaltefen.amaarheroAssessor.others;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaltefen.amaarheroAssessor.R;

/**
 * Shows a model's full-view images FullImage_path + "1.jpg" … "24.jpg", one at a time.
 */
public class ExampleBottomSheetDialog extends BottomSheetDialogFragment {

    private static final int IMAGE_COUNT = 24;

    private BottomSheetListener mListener;
    private String FullImage_path = "";
    private int image_no = 1;
    private ImageView img_full;
    private TextView txt_image_no;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottom_sheet_layout, container, false);
        // Without arguments, the path keeps its field initialiser.
        if (getArguments() != null) {
            FullImage_path = getArguments().getString("FullImage_path");
        }
        img_full = v.findViewById(R.id.img_full);
        txt_image_no = v.findViewById(R.id.txt_image_no);

        Button btn_previous = v.findViewById(R.id.btn_previous);
        btn_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps backwards: from image 1, Previous goes to 24; from 5, it goes to 4.
                showImage(image_no > 1 ? image_no - 1 : IMAGE_COUNT);
            }
        });
        Button btn_next = v.findViewById(R.id.btn_next_image);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps forwards: from 24, Next goes to 1; from 7, it goes to 8.
                showImage(image_no < IMAGE_COUNT ? image_no + 1 : 1);
            }
        });
        // Shows image 1 on every creation. onAttach has already run by now, so the host listener
        // also hears about this first URL.
        showImage(1);
        return v;
    }

    private void showImage(int no) {
        image_no = no;
        // The image number is appended straight to the path; for example, the path "p/" with image
        // 3 gives "p/3.jpg".
        String url = FullImage_path + no + ".jpg";
        // The counter reads, for example, "3 / 24".
        txt_image_no.setText(no + " / " + IMAGE_COUNT);
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.imageloading);
        // Glide is tied to this fragment's lifecycle, so the request stops when the sheet is
        // destroyed.
        Glide.with(this).load(url).apply(requestOptions).into(img_full);
        if (mListener != null) {
            mListener.onButtonClicked(url);
        }
    }

    public interface BottomSheetListener {
        void onButtonClicked(String text);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host Context must implement BottomSheetListener, or this cast throws
        // ClassCastException when the sheet attaches.
        mListener = (BottomSheetListener) context;
    }
}
