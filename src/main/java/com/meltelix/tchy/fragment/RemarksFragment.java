/*
 * Shows a free-text remarks field and a grid of toggleable extra-service buttons, both restored
 * from the launching intent. The result returns the text plus one integer summed from the selected
 * services' codes. initViews builds the option list, marks previously selected options and lays
 * the buttons out in rows sized to the screen width. The confirm listener turns selectedMap back
 * into the integer. Button tags and selectedMap keys are both the option label, which is what
 * links the two listeners.
 */
package com.meltelix.tchy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.meltelix.tchy.R;
import com.meltelix.tchy.ServiceFormatter;
import com.meltelix.tchy.assembly.filter.LengthFilter;
import com.meltelix.tchy.module.TruckType;
import com.meltelix.tchy.util.DimensionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemarksFragment extends BaseFragment {

    /**
     * Toggles a button and records its state under its label; deselecting stores false rather than
     * removing the key.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            String tag = String.valueOf(view.getTag());
            if (!view.isSelected()) {
                view.setSelected(true);
                selectedMap.put(tag, true);
            } else {
                view.setSelected(false);
                selectedMap.put(tag, false);
            }
        }
    };

    private View.OnClickListener sureClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            int key = 0;
            // The codes of options marked true are summed; for example, selecting options with
            // codes 16 and 32 gives 48.
            for (ServiceFormatter option : options) {
                Boolean listItem = selectedMap.get(option.getLabel());
                if (listItem != null && listItem) {
                    key += option.getCode();

                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("remarks_edit_key", remarksInput.getText().toString());
            bundle.putInt("remarks_key_selected_key", key);
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    };

    EditText remarksInput;
    /**
     * Filled only while empty, so building the view again does not add the options twice.
     */
    List<ServiceFormatter> options = new ArrayList<ServiceFormatter>();
    //已选服务按钮
    Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();
    /**
     * Holds the buttons whose option code is 16, 32 or -128.
     */
    ArrayList<Button> serviceButtons;

    private void initViews(View rootView) {
        Bundle bundle = getActivity().getIntent().getExtras();
        String remakerText = "";
        int selectedKey = 0;
        TruckType type = null;
        if (bundle != null) {
            // The previous selection arrives as the same summed integer that the confirm listener
            // returns.
            selectedKey = bundle.getInt("remarks_key_selected_key", 0);
            remakerText = bundle.getString("remarks_edit_key");
            type = (TruckType) bundle.getSerializable("remarks_key_trucktype_key");
        }

        remarksInput = (EditText) rootView.findViewById(R.id.remarks_text);
        remarksInput.setHint("请填写补充信息，例如详细地址，货物的情况，代办手续说明等。");
        if (remakerText != null && !"".equals(remakerText)) {
            remarksInput.setText(remakerText);
        }
        Button sureButton = (Button) rootView.findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(sureClickListener);

        if (options.size() <= 0) {
            // 依次添加
            options.add(ServiceFormatter.OTHER_SERVICE_WITH_CAR);
            options.add(ServiceFormatter.OTHER_SERVICE_SMALL_TRAILER);
            options.add(ServiceFormatter.OTHER_SERVICE_ASSIST_HANDLING);
            options.add(ServiceFormatter.OTHER_SERVICE_RECEIPT);

            // 车型为 1 或 5 时不显示以下服务
            boolean isBXS = false;
            if (type != null) {
                // Cart type 1 or 5 leaves out the last four options; with no type in the intent,
                // all eight are shown.
                if (type.getCartType() == 1 || type.getCartType() == 5) {
                    isBXS = true;
                }
            }
            if (!isBXS) {
                options.add(ServiceFormatter.OTHER_SERVICE_OPEN_ROOF);
                options.add(ServiceFormatter.OTHER_SERVICE_VAN);
                options.add(ServiceFormatter.OTHER_SERVICE_FALT_CAR);
                options.add(ServiceFormatter.OTHER_SERVICE_TAIL_PLATE);
            }
        }
        // 初始化数据项 加载到清单
        for (ServiceFormatter bit : options) {
            // ServiceFormatter.isSelected decides for each option whether the incoming integer
            // includes it; only true entries are added to the map.
            if (ServiceFormatter.isSelected(selectedKey, bit)) {
                selectedMap.put(bit.getLabel(), true);
            }
        }

        LinearLayout tableLayout = (LinearLayout) rootView.findViewById(R.id.remarks_tablelayout);
        // 行布局参数
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These row margins are raw pixels, while the button margins below are converted from dp.
        rowLayoutParams.setMargins(20, 8, 20, 8);

        serviceButtons = new ArrayList<Button>();
        int ti = 0;
        int maxunit = 0;
        // 一排放多少个按钮和屏幕有关系
        ArrayList<Button> buttonList = new ArrayList<Button>();
        WindowManager wm = getActivity().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        Log.d("jdoe", "width=" + width + "height=" + height);
        // Screens 480 pixels wide or less take three width units per row, wider ones four.
        if (width <= 480) {
            maxunit = 3;
        } else {
            maxunit = 4;
        }

        for (ServiceFormatter bit : options) {
            String key = bit.getLabel();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Label length sets both the button's weight and its units: under 4 characters counts
            // 1, under 8 counts 2, otherwise 3. A width of 0 with a weight makes the buttons in
            // one row share its width in that ratio.
            if (key.length() < 4) {
                params.weight = 1;
                ti += 1;
            } else if (key.length() < 8) {
                params.weight = 2;
                ti += 2;
            } else {
                params.weight = 3;
                ti += 3;
            }
            params.width = 0;
            params.setMargins(DimensionUtils.dipToPx(getActivity(), 4), DimensionUtils.dipToPx(
                    getActivity(), 6), DimensionUtils.dipToPx(getActivity(), 4), DimensionUtils.dipToPx(
                    getActivity(), 6));

            LayoutInflater inflate = LayoutInflater.from(getActivity());
            Button button = (Button) inflate.inflate(R.layout.item_remarks_btn, null);
            button.setText(key);
            button.setOnClickListener(itemClickListener);
            button.setTag(key);
            button.setLayoutParams(params);
            boolean bool = false;
            if (selectedMap.containsKey(key)) {
                bool = selectedMap.get(key);
            }
            button.setSelected(bool);

            buttonList.add(button);
            if (bit.getCode() == 16
                    || bit.getCode() == 32
                    || bit.getCode() == -128) {
                serviceButtons.add(button);
            }

            // 加载到行
            if (ti >= maxunit) {
                // 数量超过 加载到控件
                LinearLayout tableRow = new LinearLayout(getActivity());
                tableRow.setOrientation(LinearLayout.HORIZONTAL);
                tableRow.setLayoutParams(rowLayoutParams);
                for (Button butt : buttonList) {
                    tableRow.addView(butt);
                }
                tableLayout.addView(tableRow);
                buttonList.clear();
                ti = 0;
            }
        }
        // 防止少于一排的控件没有加载
        if (!buttonList.isEmpty()) {
            LinearLayout tableRow = new LinearLayout(getActivity());
            tableRow.setOrientation(LinearLayout.HORIZONTAL);
            tableRow.setLayoutParams(rowLayoutParams);
            for (Button butt : buttonList) {
                tableRow.addView(butt);
            }
            tableLayout.addView(tableRow);
            buttonList.clear();
        }

        // The remarks field uses the project filter configured with 200.
        LengthFilter mLengthFilterInfo = new LengthFilter(200);
        remarksInput.setFilters(new InputFilter[] { mLengthFilterInfo });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_remarks, container, false);
        initViews(rootView);
        return rootView;
    }
}
