/*
 * Shows the rate dialog as a bottom sheet. createViewBinding inflates the layout and checks its
 * five child views, onViewCreated wires a click handler and schedules a spring animation, and a
 * click is reported to a RateViewModel before the dialog closes. The view model comes from a lazy
 * delegate scoped to this fragment's own ViewModelStore. The static a and b methods forward to the
 * private handlers that the lambdas also call.
 */
package com.selvetor.citrus.ui.rate;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentViewModelLazyKt;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

import kotlin.Lazy;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import kotlin.jvm.internal.Reflection;

public final class RateDialogFragment extends Hilt_RateDialogFragment {
	
	/**
	* {@inheritDoc}
	*/
    @Override
    public m9.b_2 createViewBinding(LayoutInflater inflate, ViewGroup container) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflate, "inflater");
        // Inflated with no parent and not attached, so the container argument is not used here.
        View view = inflate.inflate(com.selvetor.citrus.R.layout.dialog_rate, null, false);
        // Id of the view currently looked up, reported if it is missing
        int missingId = com.selvetor.citrus.R.id_2.burst;
        // Lookups run in layout order, and each one runs only if the previous view was found, with
        // missingId updated first.
        ImageView burst = (ImageView) ViewBindings.findChildViewById(view, com.selvetor.citrus.R.id_2.burst);
        if (burst != null) {
            missingId = com.selvetor.citrus.R.id_2.description;
            TextView description = (TextView) ViewBindings.findChildViewById(view, com.selvetor.citrus.R.id_2.description);
            if (description != null) {
                missingId = com.selvetor.citrus.R.id_2.reviewBtn;
                MaterialButton reviewBtn = (MaterialButton) ViewBindings.findChildViewById(view, com.selvetor.citrus.R.id_2.reviewBtn);
                if (reviewBtn != null) {
                    missingId = com.selvetor.citrus.R.id_2.star;
                    ImageView star = (ImageView) ViewBindings.findChildViewById(view, com.selvetor.citrus.R.id_2.star);
                    if (star != null) {
                        missingId = com.selvetor.citrus.R.id_2.title;
                        TextView title = (TextView) ViewBindings.findChildViewById(view, com.selvetor.citrus.R.id_2.title);
                        if (title != null) {
                            // All five views were found; the root is cast to ConstraintLayout,
                            // which throws ClassCastException if the layout root is another type.
                            return new m9.b_2((ConstraintLayout) view, burst, description, reviewBtn, star, title);
                        }
                    }
                }
            }
        }
        // Example: burst is found but description is not, so missingId holds the description id
        // and the exception names that resource.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
	
	
	
	private final String fragmentTag;
	
	private final Lazy viewModelDelegate;
	
	public RateDialogFragment() {
		
        super();
        this.fragmentTag = "rate_dialog";
        // The owner producer returns this fragment, so the store producer below yields this
        // fragment's ViewModelStore and the view model is kept there.
        final RateDialogFragment$special$$inlined$viewModels$default$1 ownerProducer = new RateDialogFragment$special$$inlined$viewModels$default$1(this);
        // Nothing is created yet; with a null factory producer the lazy uses the fragment's
        // default factory, which Hilt_RateDialogFragment supplies.
        this.viewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(RateViewModel.class),
                new RateDialogFragment$special$$inlined$viewModels$default$2(ownerProducer), null);
    }
	
	public static void a(RateDialogFragment fragment) {
		onAnimationDelayElapsed(fragment);
	}
	
	public static void b(RateDialogFragment fragment, View view) {
		onReviewClick(fragment, view);
	}
	
	private static void onReviewClick(RateDialogFragment fragment, View view) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
		// Reports the click first, then closes; dismissAllowingStateLoss does not throw if the
		// state has already been saved.
		fragment.getViewModel().reviewClicked();
		fragment.dismissAllowingStateLoss();
	}
	
	private static void onAnimationDelayElapsed(RateDialogFragment fragment) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
		fragment.startAnimation();
	}
	
	/**
	* {@inheritDoc}
	*/
    @Override
    public String getFragmentTag() {
        return this.fragmentTag;
    }
	
	/** {@inheritDoc} */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
		// If the binding is null, no click handler is wired and no animation is scheduled.
		m9.b_2 binding = (m9.b_2) getBinding();
		
		if(binding != null) {
			binding.c.setOnClickListener(v -> onReviewClick(this, v));
			// The delayed task runs 300 ms later on the main thread and holds a reference to this
			// fragment until then.
			new Handler(Looper.getMainLooper()).postDelayed(() -> onAnimationDelayElapsed(this), 300L);
		}
	}
	
	private SpringAnimation createSpringAnimation(View view, DynamicAnimation.ViewProperty property) {
        // Both springs settle at 1.375 with stiffness 200; a damping ratio of 0.2 is below 1, so
        // the value overshoots and oscillates before it settles.
        androidx.dynamicanimation.animation.SpringForce spring = new androidx.dynamicanimation.animation.SpringForce(1.375F);
        spring.setStiffness(200.0F);
        spring.setDampingRatio(0.2F);
        SpringAnimation animation = new SpringAnimation(view, property);
        animation.mSpring = spring;
        animation.h = 1.0F;
        animation.g = 1.5F;
        return animation;
    }
	
	private RateViewModel getViewModel() {
		
        // The first call creates or fetches the RateViewModel; later calls return the same
        // instance.
        return (RateViewModel)this.viewModelDelegate.getValue();
    }
	
	private void startAnimation() {
	
		ImageView burst;
		m9.b_2 binding = (m9.b_2) getBinding();
		
		// The binding is read again when the delayed task runs, and nothing happens if it or its b
		// view is null.
		if(binding != null && (burst = binding.b) != null) {
			// The same spring setup is applied to two properties of the b view, so both move
			// together.
			SpringAnimation animationY = this.createSpringAnimation(burst, DynamicAnimation.m);
			SpringAnimation animationX = this.createSpringAnimation(burst, DynamicAnimation.n);
			p9.b_2.c(burst, 300L);
			animationY.start();
			animationX.start();
		}
	}
}
