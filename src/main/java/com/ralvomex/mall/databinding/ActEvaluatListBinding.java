/*
 * Abstract binding for the act_evaluat_list layout that exposes the avatar image, the content,
 * name and time texts and a rating bar, plus one bindable EvaluatModel. Static inflate and bind
 * factories resolve through DataBindingUtil with that layout, defaulting to
 * DataBindingUtil.getDefaultComponent() when no component is passed, and the concrete subclass
 * implements setEva.
 */
package com.ralvomex.mall.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.EvaluatModel;
import com.ralvomex.xlibs.widget.NetImageView;

public abstract class ActEvaluatListBinding extends ViewDataBinding {
  @NonNull
  public final NetImageView evaAvatar;

  @NonNull
  public final TextView evaContent;

  @NonNull
  public final TextView evaName;

  @NonNull
  public final TextView evaTime;

  @NonNull
  public final RatingBar ratingBar1;

  /**
   * Read by ActEvaluatListBindingImpl for the three texts and the rating; the avatar is not filled
   * from it.
   */
  @Bindable
  protected EvaluatModel mEva;

  /**
   * ActEvaluatListBindingImpl passes 0 for _localFieldCount because none of the model's values are
   * observable fields.
   */
  protected ActEvaluatListBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, NetImageView evaAvatar, TextView evaContent, TextView evaName,
      TextView evaTime, RatingBar ratingBar1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.evaAvatar = evaAvatar;
    this.evaContent = evaContent;
    this.evaName = evaName;
    this.evaTime = evaTime;
    this.ratingBar1 = ratingBar1;
  }

  /**
   * Implementations must store the model in mEva and request a rebind so that getEva and the views
   * agree.
   */
  public abstract void setEva(@Nullable EvaluatModel eva);

  @Nullable
  public EvaluatModel getEva() {
    return mEva;
  }

  @NonNull
  public static ActEvaluatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActEvaluatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast holds only while this layout's binding class is this type or a subclass of it.
    return (ActEvaluatListBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.act_evaluat_list, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActEvaluatListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActEvaluatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent with false leaves the inflated root detached, so the caller must add it to a
    // parent.
    return (ActEvaluatListBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.act_evaluat_list, null, false, bindingComponent);
  }

  public static ActEvaluatListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActEvaluatListBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an inflated act_evaluat_list tree.
    return (ActEvaluatListBinding)bind(bindingComponent, view, R.layout.act_evaluat_list);
  }
}
