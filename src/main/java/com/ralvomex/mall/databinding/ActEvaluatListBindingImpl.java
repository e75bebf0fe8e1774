/*
 * Concrete binding that fills one review row from an EvaluatModel. setEva or invalidateAll set a
 * bit in mDirtyFlags and request a rebind. executeBindings then takes and clears the mask under
 * the lock, reads the buyer name, info, time and level through getters, and writes them to the
 * three text views and the rating bar. No observers are registered, so changes inside an existing
 * model show up only when setEva is called again or everything is invalidated.
 */
package com.ralvomex.mall.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralvomex.mall.BR;
import com.ralvomex.mall.R;

public class ActEvaluatListBindingImpl extends ActEvaluatListBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The avatar has no binding expression, so it is found by id and put into slot 5.
        sViewsWithIds.put(R.id.eva_avatar, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActEvaluatListBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 slots are 0 root RelativeLayout, 1 name, 2 content, 3 time, 4 rating bar and 5
        // avatar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActEvaluatListBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (com.ralvomex.xlibs.widget.NetImageView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RatingBar) bindings[4]
            );
        this.evaContent.setTag(null);
        this.evaName.setTag(null);
        this.evaTime.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.ratingBar1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidation bit; both checks in executeBindings use mask 0x3,
                // so it forces every view to be written.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than eva returns false; a value of another type throws ClassCastException.
        if (BR.eva == variableId) {
            setEva((com.ralvomex.mall.model.EvaluatModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEva(@Nullable com.ralvomex.mall.model.EvaluatModel Eva) {
        this.mEva = Eva;
        synchronized(this) {
            // Bit 0x1 alone already satisfies mask 0x3, so any new model, null included, rewrites
            // all four views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.eva);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered through updateRegistration, so no field change can mark this
        // binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock lets a setEva that arrives during the view writes
        // trigger a fresh pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralvomex.mall.model.EvaluatModel eva = mEva;
        java.lang.String evaEvaluationTime = null;
        int evaEvaluationLevel = 0;
        java.lang.String evaBuyerName = null;
        java.lang.String evaEvaluationInfo = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model the strings stay null and the level stays 0, so the texts
                // receive null and the rating becomes 0.
                if (eva != null) {
                    // read eva.evaluationTime
                    evaEvaluationTime = eva.getEvaluationTime();
                    // read eva.evaluationLevel
                    evaEvaluationLevel = eva.getEvaluationLevel();
                    // read eva.buyerName
                    evaBuyerName = eva.getBuyerName();
                    // read eva.evaluationInfo
                    evaEvaluationInfo = eva.getEvaluationInfo();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.evaContent, evaEvaluationInfo);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.evaName, evaBuyerName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.evaTime, evaEvaluationTime);
            // The int level is widened to float for the rating; a level of 3 gives a rating of
            // 3.0.
            android.databinding.adapters.RatingBarBindingAdapter.setRating(this.ratingBar1, (evaEvaluationLevel));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): eva
        flag 1 (0x2L): null
    flag mapping end*/
}
