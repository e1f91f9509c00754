/*
 * Binds Product items to the grid's cards and loads each thumbnail from its URL with Glide. A tap
 * starts ProductDetailsActivity, carrying the product's fields as string extras under fixed keys.
 * The details screen must read those same keys.
 */
package com.zaltefen.amaarheroAssessor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaltefen.amaarheroAssessor.R;
import com.zaltefen.amaarheroAssessor.activity.ProductDetailsActivity;
import com.zaltefen.amaarheroAssessor.model.Product;

import java.util.List;

/**
 * The product grid's cards: image, name and price. A tap opens the model's details.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyViewHolder> {

    private Context mContext;
    private List<Product> mData;

    /**
     * The adapter uses this list directly, so changes to it need a matching notify call on the
     * adapter.
     */
    public ProductAdapter(Context mContext, List<Product> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cardview_item_product, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final Product product = mData.get(position);
        holder.txt_product_title.setText(product.getTitle());
        // The price is set as the raw string from the model, with no formatting or currency added
        // here.
        holder.txt_product_price.setText(product.getPrice());
        // The placeholder is shown while Glide fetches the image. Loading into the holder's
        // ImageView also lets Glide drop a stale request when the card is recycled.
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.imageloading);
        Glide.with(mContext).load(product.getImgUrl()).apply(requestOptions).into(holder.img_product_thumbnail);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent is started from the adapter's Context. That context must be able to
                // start activities, such as the hosting activity.
                Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                // These extra keys form the contract with ProductDetailsActivity; renaming one
                // here breaks the reading side unless both sides change together.
                intent.putExtra("ProductID", product.getID());
                intent.putExtra("Title", product.getTitle());
                intent.putExtra("Price", product.getPrice());
                intent.putExtra("Description", product.getDescription());
                intent.putExtra("ImgUrl", product.getImgUrl());
                intent.putExtra("ServerUrl", product.getServerUrl());
                intent.putExtra("FullViewImageStatus", product.getFullViewImageStatus());
                // TotalImageCount and the other fields go across as strings, exactly as the model
                // holds them.
                intent.putExtra("TotalImageCount", product.getTotalImageCount());
                intent.putExtra("ImgFolderName", product.getImgFolderName());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_product_title, txt_product_price;
        ImageView img_product_thumbnail;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_product_title = itemView.findViewById(R.id.txt_product_title);
            txt_product_price = itemView.findViewById(R.id.txt_product_price);
            img_product_thumbnail = itemView.findViewById(R.id.img_product_thumbnail);
        }
    }
}
