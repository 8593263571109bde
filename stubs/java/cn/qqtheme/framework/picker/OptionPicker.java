// Stand-in for OptionPicker of AndroidPicker (cn.qqtheme.framework.picker): a dialog at the
// bottom of the screen with a list of options, one of them chosen (tap to choose another), and
// "取消" / "确定" buttons; "确定" reports the chosen index and text to the listener.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class OptionPicker {

    private final Activity activity;
    private final String[] options;
    private int offset = 1;
    private int selectedIndex;
    private int textSize = 16;
    private OnOptionPickListener listener;

    public OptionPicker(Activity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    /** Rows shown above and below the chosen one. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < options.length) {
            selectedIndex = index;
        }
    }

    /** Text size in sp. */
    public void setTextSize(int size) {
        textSize = size;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setPadding(pad, pad, pad, pad);
        TextView ok = new TextView(activity);
        ok.setText("确定");
        ok.setPadding(pad, pad, pad, pad);
        View gap = new View(activity);
        bar.addView(cancel);
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(ok);
        root.addView(bar);

        // A tappable single-choice list stands in for AndroidPicker's scrolling wheel, so the
        // choice changes only on a tap, never by scrolling to another row as on the wheel.
        final ListView list = new ListView(activity);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_single_choice, options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                return v;
            }
        });
        list.setItemChecked(selectedIndex, true);
        list.setSelection(Math.max(0, selectedIndex - offset));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
            }
        });
        int rowHeight = (int) (48 * density);
        root.addView(list, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, rowHeight * (offset * 2 + 1)));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null && options.length > 0) {
                    listener.onOptionPicked(selectedIndex, options[selectedIndex]);
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }
}
