/*
 * Reacts to route-planning events for a running navigator. Before a plan starts it stops current
 * guidance. On cancel or any failure it hides the loading view and hands off to the navigator's
 * failure handling. On success it refreshes map layers and guide views according to the state
 * machine's current state.
 */
package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideLayerManager;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideViewManager;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.LogUtil;

class BNavigator$15
  implements IRouteResultObserver
{
  /**
   * Navigator whose context and failure handler the callbacks use; set once in the constructor.
   */
  final BNavigator navigator;
  
  BNavigator$15(BNavigator paramBNavigator)
  {
    this.navigator = paramBNavigator;
  }
  
  public void onRoutePlanCanceled()
  {
    RouteGuideViewManager.getInstance().hideRoutePlanLoading();
    this.navigator.handleRoutePlanFailure();
  }
  
  public void onRoutePlanFail()
  {
    RouteGuideViewManager.getInstance().hideRoutePlanLoading();
    this.navigator.handleRoutePlanFailure();
  }
  
  public void onRoutePlanStart()
  {
    LogUtil.e("RouteGuide", "onRoutePlanStart, MUST stopRouteGuide!");
    // Guidance is stopped on every plan start, before any result arrives.
    BNRouteGuider.getInstance().stopRouteGuide();
  }
  
  public void onRoutePlanSuccess()
  {
    // States are checked in order: SpaceSearch hands the result to the view manager and skips the
    // layer refresh entirely.
    if ("SpaceSearch".equals(RouteGuideFSM.getInstance().getCurrentState()))
    {
      RouteGuideViewManager.getInstance().handleSpaceSearchRoutePlanSuccess();
      return;
    }
    if ("PickPoint".equals(RouteGuideFSM.getInstance().getCurrentState()))
    {
      // In PickPoint the state machine first runs the back-button event, then the same layer and
      // view refresh as the default path follows.
      RouteGuideFSM.getInstance().run("[返回]按钮点击");
      RouteGuideLayerManager.getInstance().refreshLayer(3);
      RouteGuideLayerManager.getInstance().setLayerVisible(3, true);
      RouteGuideLayerManager.getInstance().setLayerVisible(4, true);
      RouteGuideLayerManager.getInstance().setLayerVisible(14, false);
      RouteGuideViewManager.getInstance().updateGuideViews();
      RouteGuideViewManager.getInstance().updateControlViews();
      return;
    }
    RouteGuideLayerManager.getInstance().refreshLayer(3);
    RouteGuideLayerManager.getInstance().setLayerVisible(3, true);
    RouteGuideLayerManager.getInstance().setLayerVisible(4, true);
    RouteGuideLayerManager.getInstance().setLayerVisible(14, false);
    RouteGuideViewManager.getInstance().updateGuideViews();
    RouteGuideViewManager.getInstance().updateControlViews();
  }
  
  public void onRoutePlanYawingFail()
  {
    // Only yawing failures also record a statistics event, before the loading view is hidden.
    BNStatisticsManager.onEvent(this.navigator.context, "10169", "10169");
    RouteGuideViewManager.getInstance().hideRoutePlanLoading();
    this.navigator.handleRoutePlanFailure();
  }
  
  public void onRoutePlanYawingSuccess() {}
}
