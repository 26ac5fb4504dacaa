package com.selrelor.app.wallpaper.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selrelor.app.wallpaper.R;
import com.selrelor.app.wallpaper.model.HindiStatus;

import java.util.List;

/**
 * The ListView twin of TextAdapter, with no ad rows. kind picks the paging source as
 * TextAdapter's serviceCall does.
 */
public class HindiStatusAdapter extends ArrayAdapter<HindiStatus> {
    private final List<HindiStatus> statusList;
    /**
     * Binds each row, its share buttons and the next page over the same statusList. Its refresh
     * after a page arrives is passed on to the ListView.
     */
    private final TextAdapter textAdapter;

    public HindiStatusAdapter(@NonNull Context context, int resource, List<HindiStatus> statusList, int kind) {
        // As in TextImageAdapter, no list goes to super; getCount and getItem read statusList.
        super(context, resource);
        this.statusList = statusList;
        textAdapter = new TextAdapter(context, statusList, null, kind);
        textAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return statusList.size();
    }

    @Nullable
    @Override
    public HindiStatus getItem(int position) {
        return statusList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return statusList.get(position).getId();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        TextViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.hindi_status_single_row, parent, false);
            holder = new TextViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TextViewHolder) convertView.getTag();
        }
        // This list has no ad rows, so position is the status's own index.
        textAdapter.initializeTextView(holder, position);
        return convertView;
    }
}
