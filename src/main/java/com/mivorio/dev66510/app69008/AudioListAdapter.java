/*
 * Shows a Playlist as list rows, one per item, each with a title, a description and a play marker.
 * getView inflates the single row layout only for new views and stores a ViewHolder as the view's
 * tag, so recycled rows skip the child lookups. The marker is visible only on the row at the
 * playlist's current index, and only while the playlist state is not Stopped. setPlaylist swaps
 * the data and asks the list to redraw. A null playlist gives an empty list.
 */
package com.mivorio.dev66510.app69008;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Adapter used to display the audio items of a playlist.
 */
public final class AudioListAdapter extends BaseAdapter {

    // The playlist whose items are displayed.
    private Playlist playlist;
    private LayoutInflater inflater;
    private final int itemLayoutRes;

    public AudioListAdapter(Context context, Playlist playlist) {
        inflater = LayoutInflater.from(context);
        this.playlist = playlist;
        itemLayoutRes = R.layout.audio_list_row_audio7844;
    }

    /**
     * Without notifyDataSetChanged the list would keep showing the old playlist's rows and count.
     */
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return playlist != null ? playlist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return playlist != null ? playlist.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so row 3 has id 3 whatever item is in it.
        return position; // we assume data is stable
    }

    @Override
    public boolean hasStableIds() {
        return true; // we assume data is stable
    }

    /**
     * All rows share one layout, so every view is type 0 and any recycled view can be bound to any
     * row.
     */
    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Try to reuse the given view first.
        ViewHolder holder = null;
        // A recycled view is expected to carry the ViewHolder tag set below, which holds because
        // every row view comes from this branch.
        if (convertView == null) {
            convertView = inflater.inflate(itemLayoutRes, null);
            if (convertView != null) {
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.description = (TextView) convertView.findViewById(R.id.description);
                holder.playMarker = (ImageView) convertView.findViewById(R.id.play_marker);

                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // holder stays null only if inflation returned null, in which case the view is returned
        // without any binding.
        if(playlist != null && holder != null) {
            AudioItem item = playlist.getItem(position);
            if(item != null) {
                if(holder.title != null) {
                    holder.title.setText(item.getTitle());
                }

                if(holder.description != null) {
                    holder.description.setText(item.getDescription());
                }

                if(holder.playMarker != null) {
                        // For example, with current index 2 and state Paused, row 2 shows the
                        // marker; once the state is Stopped, no row shows it.
                        boolean playing = position == playlist.getCurrentIndex();
                        if(playing && playlist.getState() != PlaybackState.Stopped) {
                            holder.playMarker.setVisibility(View.VISIBLE);
                        } else {
                            // INVISIBLE, not GONE, keeps the marker's space, so row text does not
                            // shift as playback moves between rows.
                            holder.playMarker.setVisibility(View.INVISIBLE);
                        }
                }
            } else {
                if(holder.title != null) {
                    // A null item shows a message. The description and play marker are cleared so
                    // a recycled row's text and marker don't remain.
                    holder.title.setText("Error: item " + position + " is null");
                }
                if(holder.description != null) {
                    holder.description.setText("");
                }
                if(holder.playMarker != null) {
                    holder.playMarker.setVisibility(View.INVISIBLE);
                }
            }
        }

        return convertView;
    }
}
