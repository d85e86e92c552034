/*
 * Connects ProfileFragment's view fields to the views of an inflated layout and wires its expand
 * button. The constructor looks up each view by resource id, assigns it straight into the
 * fragment's fields, and registers onViewClicked as the click handler. unbind reverses this: it
 * nulls every field, removes the listener and may be called only once per binding.
 */
package com.norrolio.reachme.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolio.reachme.R;

/**
 * Holds the fragment only between construction and unbind; a null target marks the binding as
 * cleared.
 */
public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view it was attached to.
   */
  private View btnExpandView;

  /**
   * Runs on the UI thread; source must already contain every id below, since each required lookup
   * throws IllegalStateException naming the field when a view is missing or of the wrong type.
   */
  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    // The quoted text is used only in that error message.
    target.txtMobileFix = Utils.findRequiredViewAsType(source, R.id.txt_mobile_fix, "field 'txtMobileFix'", TextView.class);
    target.edtMobile = Utils.findRequiredViewAsType(source, R.id.edt_mobile, "field 'edtMobile'", EditText.class);
    target.notes = Utils.findRequiredViewAsType(source, R.id.notes, "field 'notes'", TextView.class);
    target.edtPersonname = Utils.findRequiredViewAsType(source, R.id.edt_personname, "field 'edtPersonname'", EditText.class);
    target.edtLastname = Utils.findRequiredViewAsType(source, R.id.edt_lastname, "field 'edtLastname'", EditText.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edtEmail'", EditText.class);
    target.edtOrganisation = Utils.findRequiredViewAsType(source, R.id.edt_organisation, "field 'edtOrganisation'", EditText.class);
    target.edtDesignationProfile = Utils.findRequiredViewAsType(source, R.id.edt_designation_profile, "field 'edtDesignationProfile'", EditText.class);
    target.edtStreet = Utils.findRequiredViewAsType(source, R.id.edt_street, "field 'edtStreet'", EditText.class);
    target.edtCity = Utils.findRequiredViewAsType(source, R.id.edt_city, "field 'edtCity'", EditText.class);
    target.edtState = Utils.findRequiredViewAsType(source, R.id.edt_state, "field 'edtState'", EditText.class);
    target.edtZip = Utils.findRequiredViewAsType(source, R.id.edt_zip, "field 'edtZip'", EditText.class);
    target.edtCountry = Utils.findRequiredViewAsType(source, R.id.edt_country, "field 'edtCountry'", EditText.class);
    target.edtEmail2 = Utils.findRequiredViewAsType(source, R.id.edt_email2, "field 'edtEmail2'", EditText.class);
    target.edtEmail3 = Utils.findRequiredViewAsType(source, R.id.edt_email3, "field 'edtEmail3'", EditText.class);
    target.edtTel2 = Utils.findRequiredViewAsType(source, R.id.edt_tel2, "field 'edtTel2'", EditText.class);
    target.edtWebWork = Utils.findRequiredViewAsType(source, R.id.edt_web_work, "field 'edtWebWork'", EditText.class);
    target.edtWebPersonal = Utils.findRequiredViewAsType(source, R.id.edt_web_personal, "field 'edtWebPersonal'", EditText.class);
    target.edtStreet2 = Utils.findRequiredViewAsType(source, R.id.edt_street2, "field 'edtStreet2'", EditText.class);
    target.edtCity2 = Utils.findRequiredViewAsType(source, R.id.edt_city2, "field 'edtCity2'", EditText.class);
    target.edtState2 = Utils.findRequiredViewAsType(source, R.id.edt_state2, "field 'edtState2'", EditText.class);
    target.edtZip2 = Utils.findRequiredViewAsType(source, R.id.edt_zip2, "field 'edtZip2'", EditText.class);
    target.edtCountry2 = Utils.findRequiredViewAsType(source, R.id.edt_country2, "field 'edtCountry2'", EditText.class);
    target.layoutMoreFields = Utils.findRequiredViewAsType(source, R.id.layout_more_fields, "field 'layoutMoreFields'", LinearLayout.class);
    target.expandText = Utils.findRequiredViewAsType(source, R.id.expand_text, "field 'expandText'", TextView.class);
    // Looked up as a plain View first so the same instance can be cast for the field, kept in
    // btnExpandView and given the listener; the description names both uses for the error message.
    View view = Utils.findRequiredView(source, R.id.btn_expand, "field 'btnExpand' and method 'onViewClicked'");
    target.btnExpand = Utils.castView(view, R.id.btn_expand, "field 'btnExpand'", RelativeLayout.class);
    btnExpandView = view;
    // The debouncing listener drops further clicks until the main thread re-enables it after the
    // current one, so rapid taps call onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.txtAddINfo = Utils.findRequiredViewAsType(source, R.id.txt_addINfo, "field 'txtAddINfo'", TextView.class);
    target.edtCountryCode = Utils.findRequiredViewAsType(source, R.id.edt_country_code, "field 'edtCountryCode'", EditText.class);
    target.mobileLayout = Utils.findRequiredViewAsType(source, R.id.mobile_layout, "field 'mobileLayout'", LinearLayout.class);
  }

  /**
   * Subclasses overriding this must call super. A second call throws because target has already
   * been set to null.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its references to the old views once its layout is
    // gone.
    target.txtMobileFix = null;
    target.edtMobile = null;
    target.notes = null;
    target.edtPersonname = null;
    target.edtLastname = null;
    target.edtEmail = null;
    target.edtOrganisation = null;
    target.edtDesignationProfile = null;
    target.edtStreet = null;
    target.edtCity = null;
    target.edtState = null;
    target.edtZip = null;
    target.edtCountry = null;
    target.edtEmail2 = null;
    target.edtEmail3 = null;
    target.edtTel2 = null;
    target.edtWebWork = null;
    target.edtWebPersonal = null;
    target.edtStreet2 = null;
    target.edtCity2 = null;
    target.edtState2 = null;
    target.edtZip2 = null;
    target.edtCountry2 = null;
    target.layoutMoreFields = null;
    target.expandText = null;
    target.btnExpand = null;
    target.txtAddINfo = null;
    target.edtCountryCode = null;
    target.mobileLayout = null;

    // Removing the listener stops clicks on the old view from reaching the fragment after unbind.
    btnExpandView.setOnClickListener(null);
    btnExpandView = null;
  }
}
