/*
 * Static one-line wrappers, each forwarding to one Android platform or Material component call:
 * creating a resources loader or file-system exception, reading an autofill id, and setting
 * focus-highlight, handwriting and autofill structure. No method keeps state or adds checks, so
 * results, exceptions and null handling are those of the wrapped call.
 */
package com.google.common.base;

import android.content.res.loader.ResourcesLoader;
import android.view.ViewStructure;
import android.view.autofill.AutofillId;

import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.search.SearchBar;
import com.google.android.material.textfield.TextInputLayout;

import java.nio.file.FileSystemException;

public final class Internal$$ExternalSyntheticApiModelOutline0 {
  public static ResourcesLoader m() {
    return new ResourcesLoader();
  }

  public static AutofillId m(TextInputLayout layout) {
    return layout.getAutofillId();
  }

  public static FileSystemException m(String file) {
    return new FileSystemException(file);
  }

  public static void m_2() {}

  public static void m(NavigationBarItemView view, boolean enabled) {
    view.setDefaultFocusHighlightEnabled(enabled);
  }

  public static void m(
      SearchBar searchBar, float left, float top, float right, float bottom) {
    searchBar.setHandwritingBoundsOffsets(left, top, right, bottom);
  }

  public static void m(SearchBar searchBar, Runnable onStart) {
    searchBar.setHandwritingDelegatorCallback(onStart);
  }

  public static void m(
      TextInputLayout layout, ViewStructure structure, int flags) {
    layout.onProvideAutofillStructure(structure, flags);
  }

  /**
   * Takes the same parameters as the overload above, so it needs its own name; it forwards to the
   * virtual-structure variant instead.
   */
  public static void m$1(
      TextInputLayout layout, ViewStructure structure, int flags) {
    layout.onProvideAutofillVirtualStructure(structure, flags);
  }
}
