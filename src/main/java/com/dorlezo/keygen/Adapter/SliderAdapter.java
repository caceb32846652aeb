/*
 * Supplies the auto image slider with one sliderview page per SliderData, loading each image with
 * Glide into the page's ImageView. The stored context goes to Glide.with, which ties the loads to
 * that context's lifecycle. The list is held by reference and getCount reports its current size.
 */
package com.dorlezo.keygen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorlezo.keygen.BuildConfig;
import com.dorlezo.keygen.Model.SliderData;
import com.dorlezo.keygen.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

/**
 * One banner image per slide. With cardNames true the URLs are card file names that go after
 * BuildConfig.CARD; otherwise they are full URLs.
 */
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterViewHolder> {
    private final Context context;
    private final ArrayList<SliderData> sliderList;
    private final boolean cardNames;

    public SliderAdapter(Context context, ArrayList<SliderData> sliderList, boolean cardNames) {
        this.context = context;
        this.sliderList = sliderList;
        this.cardNames = cardNames;
    }

    @Override
    public SliderAdapterViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SliderAdapterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sliderview, parent, false));
    }

    @Override
    public void onBindViewHolder(SliderAdapterViewHolder viewHolder, int position) {
        String url = sliderList.get(position).getImgUrl();
        // The URL is built again on every bind, with the BuildConfig.CARD prefix added only in
        // card-name mode.
        Glide.with(context).load(cardNames ? BuildConfig.CARD + url : url).into(viewHolder.imageView);
    }

    @Override
    public int getCount() {
        return sliderList.size();
    }

    static class SliderAdapterViewHolder extends SliderViewAdapter.ViewHolder {
        final ImageView imageView;

        SliderAdapterViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.myimage);
        }
    }
}
