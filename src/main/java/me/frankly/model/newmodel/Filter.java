/*
 * Filter described by an int id and a display name; the id also selects a preview drawable.
 * getText and setText read and write display_name.
 */
package me.frankly.model.newmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import me.frankly.R;

public class Filter {
    /**
     * Defaults to 0, which getDrawableById maps to filter_0 until setId is called.
     */
    private int id;
    private String display_name;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return display_name;
    }

    public void setText(String display_name) {
        this.display_name = display_name;
    }

    /**
     * Looks up a drawable resource for ids 1 to 18, each with its own drawable, and resolves it
     * through ContextCompat with the given context. For example, id 7 picks filter_7_pikachu,
     * while id 0, negative ids and anything above 18, such as 19, reach the default branch and get
     * filter_0.
     */
    public Drawable getDrawableById(Context bContext) {

        int rid;
        switch (id) {
            case 1:
                rid = R.drawable.filter_1_angry_birds;
                break;
            case 2:
                rid = R.drawable.filter_2_cptn_planet;
                break;
            case 3:
                rid = R.drawable.filter_3_the_flash;
                break;
            case 4:
                rid = R.drawable.filter_4_looney_toons;
                break;
            case 5:
                rid = R.drawable.filter_5_winne_pooh;
                break;
            case 6:
                rid = R.drawable.filter_6_minions;
                break;
            case 7:
                rid = R.drawable.filter_7_pikachu;
                break;
            case 8:
                rid = R.drawable.filter_8_flinstones;
                break;
            case 9:
                rid = R.drawable.filter_9_simpsons;
                break;
            case 10:
                rid = R.drawable.filter_10_hulk;
                break;
            case 11:
                rid = R.drawable.filter_11_adams_family;
                break;
            case 12:
                rid = R.drawable.filter_12_shrek;
                break;
            case 13:
                rid = R.drawable.filter_13_robin;
                break;
            case 14:
                rid = R.drawable.filter_14_oswald;
                break;
            case 15:
                rid = R.drawable.filter_15_green_lantern;
                break;
            case 16:
                rid = R.drawable.filter_16_pwpf_girls;
                break;
            case 17:
                rid = R.drawable.filter_17_micky_moue;
                break;
            case 18:
                rid = R.drawable.filter_18_spongebob;
                break;
            // Covers every id outside 1 to 18, so rid is always assigned before use.
            default:
                rid = R.drawable.filter_0;
        }
        return ContextCompat.getDrawable(bContext, rid);
    }


}
