/*
 * Adds one video's new view, like and comment counts to the matching entry in a home page list on
 * a background thread, then refreshes the list's adapter on the main thread. The match is by id
 * against the observer entity. The list and the adapter are shared with the caller, and the entry
 * is changed in place before the adapter is told to redraw.
 */
package com.example.finfs.xycz.Task;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;

import com.example.finfs.xycz.Entity.HomePageVideoListEntity;
import com.example.finfs.xycz.Entity.ObserverParmterEntity;

import java.util.List;

public class UploadDataTask extends AsyncTask<Void,Void,Void> {
    ObserverParmterEntity observerParmterEntity;
    List<HomePageVideoListEntity> homePageVideoListEntities;
    RecyclerView.Adapter homepagerAdapter;
    public UploadDataTask(ObserverParmterEntity observerUpData, List<HomePageVideoListEntity> homePageVideoListEntities,
                   RecyclerView.Adapter homepagerAdapter) {
        this. observerParmterEntity=observerUpData;
        this. homePageVideoListEntities=homePageVideoListEntities;
        this. homepagerAdapter=homepagerAdapter;
    }

    @Override
    protected Void doInBackground(Void... params) {
        HomePageVideoListEntity homePageVideoListEntitie = null;
        int position=-1;
        for (int i = 0; i < homePageVideoListEntities.size(); i++) {
            homePageVideoListEntitie= homePageVideoListEntities.get(i);
            // The id comparison calls equals on the list entry's id, so an entry with a null id
            // throws NullPointerException here.
            if (homePageVideoListEntitie.getId().equals(observerParmterEntity.getId())) {
                position=i;
                break;
            }

        }
        // no matching video in the list, nothing to update
        if (position==-1){
            return null;
        }
        // Counters are held as decimal strings, so each one is parsed, added to and written back;
        // for example click "120" plus a pageview sum of 5 becomes "125". A non-numeric string
        // throws NumberFormatException.
        homePageVideoListEntitie.setClick("" + (Integer.parseInt(homePageVideoListEntitie.getClick()) +
                observerParmterEntity.getPageviewSum()));
        homePageVideoListEntitie.setPraise("" + (Integer.parseInt(homePageVideoListEntitie.getPraise()) +
                observerParmterEntity.getGiveSum()));
        homePageVideoListEntitie.setMessnum("" + (Integer.parseInt(homePageVideoListEntitie.getMessnum()) +
                observerParmterEntity.getCommentSum()));
        if (position!=-1){
            homePageVideoListEntities.set(position,homePageVideoListEntitie);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs on the main thread after doInBackground, even when no match was found and nothing
        // changed.
        homepagerAdapter.notifyDataSetChanged();
        super.onPostExecute(aVoid);
    }
}
