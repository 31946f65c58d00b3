/*
 * Shows a paged list of articles fetched from the app's API and opens the tapped article in a web
 * view. onCreate requests page 1, pull-to-refresh resets the page to 1, and pull-up load-more
 * advances it; all three go through getHomeArticles, which runs at most one request at a time.
 * Each result is turned into a Handler message. MainHandler then updates the shared articleVOs
 * list, the load-more switch, and which of the loading, data and no-result panels is visible. The
 * flag field records which gesture started the request, so the handler knows whether to replace
 * the list or roll back the page on failure.
 */
package com.galraria.hyc.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galraria.hyc.R;
import com.galraria.hyc.adapter.abslistview.CommonAdapter;
import com.galraria.hyc.adapter.abslistview.ViewHolder;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.ArticleListVO;
import com.galraria.hyc.http.model.ArticleVO;
import com.galraria.hyc.utils.GetHttpImageTools;
import com.galraria.hyc.utils.StringUtils;
import com.galraria.hyc.view.listview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tendcloud.tenddata.TCAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ArticleListActivity extends BaseAppCompatActivity implements View.OnClickListener, XListView.IXListViewListener {

  private static final String TAG = ArticleListActivity.class.getSimpleName();
  @BindView(R.id.lv_fuel_st) XListView lvArticle;
  @BindView(R.id.btn_reloading) Button btnReloading;
  @BindView(R.id.ll_no_result) RelativeLayout rlNoResult;
  @BindView(R.id.loadingbar) LinearLayout llLoading;
  @BindView(R.id.serverdata) LinearLayout llServerData;
  private ArticleAdapter articleAdapter;
  private ArrayList<ArticleVO> articleVOs = new ArrayList<>();
  private Handler mHandler;
  /**
   * 1-based page number sent with the next request; onLoadMore increments it before the call, and
   * a failed load-more takes it back.
   */
  private int page = 1;
  /**
   * True while a request is in flight; set in getHomeArticles and cleared in onNext or onError
   * before the message is posted.
   */
  private boolean isRefreshing;
  private static final int MSG_GET_ARTICLE_LIST_SUCCESS = 3;
  private static final int MSG_GET_ARTICLE_LIST_FAILURE = 4;
  /**
   * Set from the size of the last non-empty page: fewer than 10 items means no further page is
   * offered.
   */
  private boolean needToLoad = true;
  /**
   * Which action started the current request: 1 for refresh (replace the list), 2 for load-more
   * (append, and undo the page on failure), 0 for the first load from onCreate, which appends and
   * never rolls back page.
   */
  private int flag;

  /**
   * Shared by every row: a missing or failed image shows the fallback drawable, bitmaps are cached
   * in memory and on disk, and a corner radius of 0 keeps them square.
   */
  private static DisplayImageOptions options = new DisplayImageOptions.Builder()
      .showImageForEmptyUri(R.drawable.ic_fuel_pinpai_qita)
      .showImageOnFail(R.drawable.ic_fuel_pinpai_qita).cacheInMemory(true).cacheOnDisc(true)
      .considerExifParams(true).displayer(new RoundedBitmapDisplayer(0)).build();

  @Override protected int getContentViewId() {
    return R.layout.activity_article_list;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ButterKnife.bind(this);
    initBack();
    setTitle("资讯");

    mHandler = new MainHandler(this);

    // Load-more starts off and is switched on only after a page of 10 or more items arrives.
    lvArticle.setPullLoadEnable(false);
    // This list object is given to the adapter and is later cleared and filled by MainHandler, so
    // it must not be replaced after this point.
    articleVOs = new ArrayList<>();
    articleAdapter = new ArticleAdapter(this, articleVOs);
    lvArticle.setAdapter(articleAdapter);

    btnReloading.setOnClickListener(this);
    lvArticle.setXListViewListener(this);
    // First load: page is 1 and flag is still 0.
    getHomeArticles();
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override protected void onStop() {
    super.onStop();
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Only one request runs at a time. A call made while isRefreshing is true is dropped;
   * onRefresh and onLoadMore check this before changing page and flag, so the page cursor stays
   * with what was actually loaded.
   */
  public void getHomeArticles() {
    if (isRefreshing) {
      return;
    } else {
      isRefreshing = true;
    }
    // bindToLifecycle ties the subscription to the activity lifecycle, errors are handed to
    // HttpResultFunction whose returned stream replaces the failed one, network work runs on the
    // io scheduler, and callbacks run on the main thread.
    ApiUtils.getHycApi(this).getHomeArticles(page)
        .compose(bindToLifecycle())
        .onErrorResumeNext(new HttpResultFunction<ArticleListVO>())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new DisposableSubscriber<ArticleListVO>() {
          @Override public void onNext(ArticleListVO obj) {
            // Cleared on every outcome, success or not, so the next refresh or load-more is
            // accepted.
            isRefreshing = false;
            // Only a resultCode of "1" counts as success; a null body or any other code takes the
            // same failure path as a network error.
            if (obj != null && obj.resultCode != null && "1".equals(obj.resultCode)) {
              Message message = Message.obtain();
              message.what = MSG_GET_ARTICLE_LIST_SUCCESS;
              message.obj = obj;
              mHandler.sendMessage(message);
            } else {
              Message message = Message.obtain();
              message.what = MSG_GET_ARTICLE_LIST_FAILURE;
              mHandler.sendMessage(message);
            }
          }

          @Override public void onError(Throwable e) {
            // Same failure message as a bad resultCode, so panel switching and page rollback are
            // handled in one place.
            isRefreshing = false;
            Message message = Message.obtain();
            message.what = MSG_GET_ARTICLE_LIST_FAILURE;
            mHandler.sendMessage(message);
          }

          @Override public void onComplete() {
          }
        });
  }

  /**
   * Taps are ignored while isClick is set; every branch, including default, posts to
   * unlockHandler, so no path leaves isClick set without that message.
   */
  @Override public void onClick(View v) {
    if (isClick) {
      return;
    } else {
      isClick = true;
    }
    switch (v.getId()) {
      case R.id.bt_back:
        unlockHandler.sendEmptyMessage(1000);
        finish();
        break;
      case R.id.btn_reloading:
        unlockHandler.sendEmptyMessage(1000);
        // Hides the no-result and data panels behind the loading bar while lvArticle.autoRefresh
        // runs.
        llLoading.setVisibility(View.VISIBLE);
        llServerData.setVisibility(View.GONE);
        rlNoResult.setVisibility(View.GONE);
        if (lvArticle != null) {
          lvArticle.autoRefresh();
        }
        break;
      default:
        unlockHandler.sendEmptyMessage(1000);
        break;
    }
  }

  /**
   * The busy check comes before flag and page change, so an ignored pull cannot move the page
   * cursor.
   */
  @Override public void onRefresh() {
    if (isRefreshing) {
      return;
    }
    // flag 1 makes a successful result clear the list before the new page is added.
    flag = 1;
    page = 1;
    getHomeArticles();
  }

  @Override public void onLoadMore() {
    if (isRefreshing) {
      return;
    }
    flag = 2;
    // Advanced before the request: for example, page 3 becomes 4, and if that request fails
    // MainHandler sets it back to 3.
    page += 1;
    getHomeArticles();
  }

  /**
   * Holds the activity only weakly, so a message still queued after the activity is collected is
   * dropped instead of touching its views.
   */
  static class MainHandler extends Handler {
    private WeakReference<ArticleListActivity> activityWeakReference;

    public MainHandler(ArticleListActivity activity) {
      if (activityWeakReference == null) {
        activityWeakReference = new WeakReference<ArticleListActivity>(activity);
      }
    }

    @Override public void handleMessage(Message msg) {
      ArticleListActivity activity = activityWeakReference.get();
      if (activity == null) {
        return;
      }
      switch (msg.what) {
        case MSG_GET_ARTICLE_LIST_SUCCESS:
          activity.rlNoResult.setVisibility(View.GONE);
          activity.llServerData.setVisibility(View.VISIBLE);
          activity.llLoading.setVisibility(View.GONE);

          ArticleListVO vo = (ArticleListVO) msg.obj;
          // An empty page stops both indicators and disables load-more without touching the list,
          // so a refresh that returns nothing keeps the old items.
          if (vo == null || vo.vos == null || vo.vos.isEmpty()) {
            if (activity.lvArticle != null) {
              activity.lvArticle.stopRefresh();
              activity.lvArticle.stopLoadMore();
              activity.lvArticle.setPullLoadEnable(false);
            }
            break;
          }

          // For example, 7 items means the last page was reached and load-more is disabled;
          // exactly 10 keeps it on, even if the next page turns out empty, which the branch above
          // then handles.
          if (vo.vos.size() < 10) {
            activity.needToLoad = false;
          } else {
            activity.needToLoad = true;
          }

          if (activity.flag == 1) {
            activity.articleVOs.clear();
          }

          activity.articleVOs.addAll(vo.vos);

          // Rows are rebound, so the bottom divider moves to the new last item.
          activity.articleAdapter.notifyDataSetChanged();

          if (activity.needToLoad) {
            activity.lvArticle.setPullLoadEnable(true);
          } else {
            activity.lvArticle.setPullLoadEnable(false);
          }

          if (activity.lvArticle != null) {
            activity.lvArticle.stopRefresh();
            activity.lvArticle.stopLoadMore();
          }
          break;
        case MSG_GET_ARTICLE_LIST_FAILURE:
          // With data already present the list stays visible and a toast is shown. With nothing
          // loaded the no-result panel, with its reload button, replaces the list.
          if (!activity.articleVOs.isEmpty()) {
            activity.rlNoResult.setVisibility(View.GONE);
            activity.llServerData.setVisibility(View.VISIBLE);
            activity.llLoading.setVisibility(View.GONE);
            Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
          } else {
            activity.rlNoResult.setVisibility(View.VISIBLE);
            activity.llServerData.setVisibility(View.GONE);
            activity.llLoading.setVisibility(View.GONE);
          }
          if (activity.lvArticle != null) {
            activity.lvArticle.stopRefresh();
            activity.lvArticle.stopLoadMore();
            // Only a failed load-more undoes its page increment; a failed refresh leaves page at
            // 1.
            if (activity.flag == 2) {
              activity.page -= 1;
            }
          }
          break;
      }
    }
  }

  /**
   * Binds each ArticleVO to the row layout: image, title, time, a tap handler, and a divider
   * hidden on the last row.
   */
  static class ArticleAdapter extends CommonAdapter<ArticleVO> {

    public ArticleAdapter(Context context, List<ArticleVO> datas) {
      super(context, R.layout.adapter_home_artiche_list_item, datas);
    }

    @Override protected void convert(ViewHolder holder, final ArticleVO article, int position) {
      ImageView imageView = holder.getView(R.id.iv_article);

      StringBuilder sb = new StringBuilder();
      // imageLink is a path appended to a fixed host; the same full URL is passed to the web page
      // as the imageLink extra.
      sb.append("https://mp.articles.example").append(article.imageLink);
      String mImpgUrl = sb.toString();
      GetHttpImageTools.setImage(mImpgUrl, imageView, options);
      holder.setText(R.id.tv_article_title, article.title);
      holder.setText(R.id.tv_article_date, article.time);
      ((RelativeLayout) holder.getView(R.id.rl_root_item)).setOnClickListener(
          new View.OnClickListener() {
            @Override public void onClick(View v) {
              String url = article.link;
              // Rows without a link do nothing on tap; otherwise a TCAgent event is logged and
              // WebviewActivity opens with title, url and full image URL extras.
              if (!StringUtils.isEmpty(url)) {
                TCAgent.onEvent(mContext, "资讯浏览", "资讯浏览");
                Intent intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra("title", article.title);
                intent.putExtra("url", url);
                intent.putExtra("imageLink", "https://mp.articles.example" + article.imageLink);
                mContext.startActivity(intent);
              }
            }
          });

      View topLine = holder.getView(R.id.v_article_bottom_line);
      // Row views are reused, so visibility is set in both branches; otherwise a recycled row
      // could keep a hidden line.
      if (position == getCount() - 1) {
        topLine.setVisibility(View.GONE);
      } else {
        topLine.setVisibility(View.VISIBLE);
      }
    }
  }
}
