/*
 * Shows a search's items as RecyclerView rows whose layout depends only on position.
 * getItemViewType maps row 0, row 1 and later rows to three view types, and onCreateViewHolder
 * builds a differently laid out call view for each. onBindViewHolder fills a row from the item at
 * that position and gives the first two rows a headline. The item list is copied at construction,
 * so the row count does not follow later changes to the search's own list.
 */
package com.calldorado.android.ui.list.ab;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.calldorado.android.ui.views.ItemCallView;
import com.calldorado.android.ui.views.ItemCallViewNoReEngagement;
import com.calldorado.data.Item;
import com.calldorado.data.Search;

import app.callerid.Logger;
import app.callerid.LocalizedStrings;

import java.util.ArrayList;
import java.util.List;

public class ResultsAdapter extends RecyclerView.Adapter<ResultsAdapter.ViewHolder> {

  private List<Item> items;
  private Context context;
  private int createdHolders = 0;
  private Search search;
  /**
   * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
   */
  private final static int SPAM = 0;
  private final static int CALLERID_NO_CALLER_INFO = 1;
  private final static int CALLERID = 2;

  public static class ViewHolder extends RecyclerView.ViewHolder {
    public ItemCallView callView;
    public ViewHolder(ItemCallView v) {
      super(v);
      callView = v;
    }

    public void setHeadLineText(String text) {
      callView.setHeadLineText(text);
    }
  }

  public ResultsAdapter(Search search) {
    this.search = search;
    // A copy of the list; getItemCount and binding use this copy.
    items = new ArrayList<>(search.getItems());
    createdHolders = 0;
  }

  // Create new views (invoked by the layout manager)
  @Override
  public ResultsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // The context is cast to Activity below, so the RecyclerView must sit in an Activity or a
    // ClassCastException is thrown.
    context = parent.getContext();
    ItemCallView view = null;

    switch (viewType) {
      case SPAM:
        view = new ItemCallView((Activity) context, null, search);
        view.layout(true);
        break;
      case CALLERID_NO_CALLER_INFO:
        view = new ItemCallViewNoReEngagement((Activity) context, null, search);
        view.layout(true);
        break;
      case CALLERID:
        view = new ItemCallViewNoReEngagement((Activity) context, null, search);
        view.layout(false);
        break;
      default:
        view = new ItemCallViewNoReEngagement((Activity) context, null, search);
        view.layout(false);
        break;
    }

    // The row fills the list's width and is as tall as its content.
    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    ViewHolder vh = new ViewHolder(view);

    createdHolders++;

    return vh;
  }

  @Override
  public void onBindViewHolder(ResultsAdapter.ViewHolder holder, final int position) {
    Logger.debug("INDEX I", String.valueOf(position));
    Item item = items.get(position);

    // Every row but the first is tagged "addDivider".
    if (position != 0) {
      holder.callView.setTag("addDivider");
    }

    holder.callView.set(items.get(position));

    // Only the first two rows get a headline: row 0 gets the localized headline, and row 1 gets
    // the subheadline text.
    if (position == 0 || position == 1) {
      String headlineText = "";

      if (position == 0) {
        headlineText = LocalizedStrings.getForCurrentLocale().headline;
      } else {
        // Reads the search's live list rather than the copy, and needs its first item to have at
        // least one phone. The result is the localized subheadline, then ": ", then that phone.
        headlineText = LocalizedStrings.getForCurrentLocale().subHeadline + ": " + search.getItems().get(0).getPhones().get(0);
      }

      holder.setHeadLineText(headlineText);

    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * Position 0 gives SPAM, position 1 gives CALLERID_NO_CALLER_INFO, and positions 2 and up give
   * CALLERID.
   */
  @Override
  public int getItemViewType(int position) {
    int type;
    if (position == 0) {
      type = SPAM;
    } else if (position == 1) {
      type = CALLERID_NO_CALLER_INFO;
    } else {
      type = CALLERID;
    }
    return type;
  }
}
