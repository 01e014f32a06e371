/*
 * Builds a PermissionAction from a view declared in layout XML or configured through its setters.
 * The constructors read a target resource id, a pipe-separated list of permission names and a
 * next-actions condition. onFinishInflate then combines these with the actions and filter found
 * among the child views, and getAction returns the result. The action takes the field values at
 * that moment, so setter calls made after onFinishInflate do not rebuild it.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.PermissionAction;

import rendaria.NonNullChecks;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DynamicScreenPermissionActionView extends ViewGroup implements DynamicScreenActionView {

  /**
   * These are the attribute names as plain strings; readAttributes itself reads through the
   * generated styleable indices, not these constants.
   */
  public static final String TARGET_ATTRIBUTE = "ds_target";
  public static final String PERMISSION_NAMES_ATTRIBUTE = "ds_permissionNames";
  public static final String EXECUTE_NEXT_ACTIONS_CONDITION_ATTRIBUTE =
      "ds_permissionExecuteNextActionsCondition";

  private int targetResId;
  private List<String> permissionNames;
  private PermissionAction.ExecuteNextActionsCondition executeNextActionsCondition;
  private PermissionAction permissionAction;

  public DynamicScreenPermissionActionView(Context context) {
    super(context);
    readAttributes(context, null, 0);
  }

  public DynamicScreenPermissionActionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs, 0);
  }

  public DynamicScreenPermissionActionView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs, defStyleAttr);
  }

  /**
   * Maps the integer value of the XML attribute: 1 is granted, 2 is denied and 3 is always. Any
   * other code throws, so an unexpected attribute value makes inflation fail.
   */
  private PermissionAction.ExecuteNextActionsCondition conditionFromCode(int conditionCode) {
    switch (conditionCode) {
      case 1:
        return PermissionAction.ExecuteNextActionsCondition.PERMISSION_GRANTED;
      case 2:
        return PermissionAction.ExecuteNextActionsCondition.PERMISSION_DENIED;
      case 3:
        return PermissionAction.ExecuteNextActionsCondition.ALWAYS;
      default:
        throw new IllegalStateException();
    }
  }

  /**
   * Accepts either the numeric code as text or the val_ name, so "2" and "val_permission_denied"
   * both give PERMISSION_DENIED. Switching on a null string throws a NullPointerException before
   * any case is matched.
   */
  private PermissionAction.ExecuteNextActionsCondition conditionFromString(String condition) {
    switch (condition) {
      case "1":
      case "val_permission_granted":
        return PermissionAction.ExecuteNextActionsCondition.PERMISSION_GRANTED;

      case "2":
      case "val_permission_denied":
        return PermissionAction.ExecuteNextActionsCondition.PERMISSION_DENIED;

      case "3":
      case "val_always":
        return PermissionAction.ExecuteNextActionsCondition.ALWAYS;

      default:
        throw new IllegalStateException("Unknown value " + condition);
    }
  }

  /**
   * With null attrs, as from the one-argument constructor, the defaults apply: target 0, an empty
   * permission list, and PERMISSION_GRANTED because the condition defaults to code 1.
   */
  private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
    TypedArray attributeArray =
        context.obtainStyledAttributes(
            attrs, R.styleable.DynamicScreenPermissionActionView, defStyleAttr, 0);

    targetResId =
        attributeArray.getResourceId(R.styleable.DynamicScreenPermissionActionView_ds_target, 0);
    permissionNames =
        splitPermissionNames(
            attributeArray.getString(
                R.styleable.DynamicScreenPermissionActionView_ds_permissionNames));
    executeNextActionsCondition =
        conditionFromCode(
            attributeArray.getInt(
                R.styleable.DynamicScreenPermissionActionView_ds_permissionExecuteNextActionsCondition,
                1));

    // The TypedArray goes back to the shared pool here, so it must not be read after this call.
    attributeArray.recycle();
  }

  /**
   * Children are given no layout; they are read only for their nested actions and filter.
   */
  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b) {}

  /**
   * Splits on a literal pipe, so "a|b" gives [a, b]. Trailing empty strings are dropped, so "a|"
   * gives [a]. The list is fixed-size and cannot be added to.
   */
  private List<String> splitPermissionNames(String permissionNames) {
    if (permissionNames == null) {
      return Collections.emptyList();
    }

    return Arrays.asList(permissionNames.split("\\|"/* reg exp for | */));
  }

  @Override
  public Action getAction() {
    // Throws until onFinishInflate has run, for example for a view created in code that is never
    // inflated.
    if (permissionAction == null) {
      throw new IllegalStateException("getAction should be called after inflate");
    }

    return permissionAction;
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();

    // Child action views exist only once inflation has added them, so this cannot run in the
    // constructor.
    List<View> children = DynamicScreenActionViewUtils.getChildren(this);
    this.permissionAction =
        new PermissionAction(
            targetResId,
            permissionNames,
            executeNextActionsCondition,
            DynamicScreenActionViewUtils.findActions(children),
            DynamicScreenActionViewUtils.findFilter(children));
  }

  public void setPermissionExecuteNextActionsConditionString(
      String permissionExecuteNextActionsCondition) {
    executeNextActionsCondition = conditionFromString(permissionExecuteNextActionsCondition);
  }

  public void setPermissionNames(String permissionNames) {
    // Unlike the XML path, a null string is rejected here instead of becoming an empty list.
    NonNullChecks.checkNotNull(permissionNames);
    this.permissionNames = splitPermissionNames(permissionNames);
  }

  public void setTargetResId(int targetResId) {
    this.targetResId = targetResId;
  }
}
