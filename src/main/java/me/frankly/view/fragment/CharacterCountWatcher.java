/*
 * Keeps the caption counter in sync on every text change: it shows 120 minus the current length
 * and colors the number by how close the text is to the limit.
 */
package me.frankly.view.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import me.frankly.R;

class CharacterCountWatcher implements TextWatcher {
  final CaptionFragment owner;

  CharacterCountWatcher (CaptionFragment owner) {
    this.owner = owner;
  }

  @Override
  public void beforeTextChanged (CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged (CharSequence s, int start, int before, int count) {
    // The count uses the untrimmed length and can go negative; for example, 125 characters shows
    // -5.
    owner.limitText.setText(120 - s.length()+"");
    // Lengths of 120 and above show red, 91 to 119 yellow, and 90 and below green; for example,
    // 100 characters shows 20 in yellow.
    if(s.length() >= 120){
      owner.limitText.setTextColor(owner.getResources().getColor(R.color.red));
                }else if(s.length() > 90){
      owner.limitText.setTextColor(owner.getResources().getColor(R.color.yellow));
                }else{
      owner.limitText.setTextColor(owner.getResources().getColor(R.color.green));
                }
  }

  @Override
  public void afterTextChanged (Editable s) {

  }
}
