/*
 * Holds names that the dialog gives its components through setName. toString returns the name
 * itself, so components can be looked up by that text.
 */
package com.mathworks.license_agreement_dialog;

public enum SwingComponentName {
  DIALOG_FRAME("LicenseAgreementDialogFrame"),
  DIALOG("License agreement dialog"),
  I_AGREE_CHECKBOX("I agree... checkbox"),
  OK_BUTTON("OK button"),
  CANCEL_BUTTON("Cancel button"),
  LICENSE_TEXT_CONTENT_AREA("LicenseTextContentArea");

  private final String name;

  private SwingComponentName(String name) {
    this.name = name;
  }

  public String toString() {
    return name;
  }
}
