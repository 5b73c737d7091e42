/*
 * Binds a list of SongStruct rows to a RecyclerView and marks as playing the row whose id matches
 * the song at Constant.positionInAlbum in Constant.mListSongPlaylist. Adapter position 2 is kept
 * for an ad when hasAds is true, and later positions are shifted back by one to reach the song
 * list. A row click reports the song's list index, not its adapter position, through the
 * CommucationListSong listener.
 */
package bellatec.highvolumebosster;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import bellatec.highvolumebosster.object.SongStruct;
import bellatec.highvolumebosster.utils.Constant;
import bellatec.highvolumebosster.utils.Utilities;

public class SongListAdapterRcv extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mActivity;
    private final int ADS_ITEM = 1;
    private final int NORMAL_ITEM = 0;
    private Context mContext;
    private boolean hasAds;
    private ArrayList<SongStruct> arrSong;
    boolean isOk;
    /**
     * Receives row clicks; it is set through setListener, which must happen before any row is
     * clicked.
     */
    CommucationListSong myInterface;

    @Override
    public int getItemCount() {
        return this.arrSong.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 2 can be an ad slot, and only while hasAds is true; every other position
        // is a normal song row.
        switch (position) {
            case 2:
                if (hasAds) {
                    Log.e("test_ads", "return ads item in list nhac");
                    return ADS_ITEM;
                } else {
                    Log.e("test_ads", "return normal item in list nhac");
                    return NORMAL_ITEM;
                }
            default:
                return NORMAL_ITEM;
        }
    }

    public SongListAdapterRcv(Context context, ArrayList<SongStruct> arraySongInAlbum, Activity activity) {
        this.arrSong = arraySongInAlbum;
        this.mContext = context;
        this.mActivity = activity;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // Only normal rows are filled in; nothing is bound for any other view type.
        switch (viewHolder.getItemViewType()) {
            case NORMAL_ITEM: {

                // With the ad at position 2, position 3 reads song 2 and position 5 reads song 4;
                // positions 0 and 1 map directly.
                int newposition = position;
                // skip the slot taken by the ad item
                if (hasAds && position > 2) {
                    newposition--;
                }
                MyHolder holder = (MyHolder) viewHolder;
                holder.tvNameSongListView.setText(this.arrSong.get(newposition).getNameSong());
                holder.tvNameDurationSongs.setText("" + Utilities.milliSecondsToTimer(arrSong.get(newposition).getDurationSong()));
                holder.tvNameSongListView.setText(arrSong.get(newposition).getNameSong());
                holder.txtNameArtists.setText(arrSong.get(newposition).getNameArtist());
                holder.equalizerView.animateBars();
                // Kept as a final copy so the click reports the song index this row was bound
                // with.
                final int songPosition = newposition;
                holder.contentItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myInterface.clickSong(songPosition);
                    }
                });
                // Ids are compared as strings, ignoring case. Both branches set visibility,
                // colours and the bar animation, because a recycled row keeps whatever the last
                // bind left on it.
                if (arrSong.get(newposition).getIdSong().toString().equalsIgnoreCase(
                        Constant.mListSongPlaylist.get(Constant.positionInAlbum).getIdSong().toString())) {
                    // The playing row swaps its duration text for the animated equalizer.
                    holder.tvNameDurationSongs.setVisibility(View.GONE);

                    holder.equalizerView.setVisibility(View.VISIBLE);
                    holder.equalizerView.animateBars();
                    holder.contentItemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_song_playing));
                    holder.txtNameArtists.setTextColor(Color.parseColor("#2b2b2b"));
                    holder.tvNameSongListView.setTextColor(Color.parseColor("#2b2b2b"));


                } else {


                    holder.equalizerView.setVisibility(View.INVISIBLE);
                    holder.tvNameDurationSongs.setVisibility(View.VISIBLE);
                    holder.equalizerView.stopBars();

                    holder.contentItemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_song_normal));
                    holder.txtNameArtists.setTextColor(Color.WHITE);
                    holder.tvNameSongListView.setTextColor(Color.WHITE);


                }

            }
            break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only normal rows get a holder here; any other view type returns null.
        switch (viewType) {
            case NORMAL_ITEM:
                return new MyHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_song, viewGroup, false));
        }
        return null;
    }

    public void setListener(CommucationListSong listener) {
        myInterface = listener;
    }

    public interface CommucationListSong {
        public void clickSong(int position);
    }


    /**
     * Looks up each row view once, when the holder is created, so binding does not search the
     * layout again.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        EqualizerView equalizerView;
        RelativeLayout contentItemView;
        ImageView imageview;
        TextView tvNameDurationSongs;
        TextView tvNameSongListView;
        TextView txtNameArtists;

        public MyHolder(View itemView) {
            super(itemView);
            this.equalizerView = itemView.findViewById(R.id.equalizer_view);
            this.imageview = itemView.findViewById(R.id.cover_song);
            this.tvNameDurationSongs = itemView.findViewById(R.id.text_time);
            this.tvNameSongListView = itemView.findViewById(R.id.txt_name_song);
            this.txtNameArtists = itemView.findViewById(R.id.txt_name_artist);
            this.contentItemView = itemView.findViewById(R.id.content_item_view);
        }
    }
}
