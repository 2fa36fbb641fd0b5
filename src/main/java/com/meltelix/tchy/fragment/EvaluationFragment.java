/*
 * Star-rating feedback form. onCreateView captures the context and inflates the layout.
 * onActivityCreated then finds the rating bar, comment box and confirm button, sets up the comment
 * box, and builds one checkbox per problem item, split over two columns inside a problem area that
 * starts hidden. The rating listener is given that area, and each checkbox reports to a listener
 * given this fragment. The host reads the outcome through getRatingValue and getEvaluationContent,
 * which need those views, so it must call them only after onActivityCreated.
 */
package com.meltelix.tchy.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.meltelix.tchy.R;
import com.meltelix.tchy.assembly.filter.LengthFilter;
import com.meltelix.tchy.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

public class EvaluationFragment extends BaseFragment {

	private Context context;
	/**
	 * Belongs to this instance and points at the view set in its onActivityCreated.
	 */
	EditText contentEdit;
	private RatingBar ratingBar;
	private CharSequence initialContent;
	private CharSequence dissatisfiedHint = "请把您的不满告诉我们";
	private static CharSequence ratingTip = "请点亮星星给司机评价哦！";
	private CharSequence submitText = "确认并评价司机";
	private float defaultRating = 5.0f;
	private CharSequence otherHint = "其他建议和意见（内容匿名，可放心填写）";
	private List<CharSequence> problemItems;
	private CharSequence confirmText = "确认";

	/**
	 * Read by getEvaluationContent; replaced with an empty list each time onActivityCreated runs,
	 * so earlier selections are dropped.
	 */
	List<CharSequence> selectedItems;
	private static boolean isFirst = true;

	/**
	 * A full five-star rating returns only the typed text. Below that, selected problems come
	 * first, e.g. "[A, B] / late", or just "[A, B]" when the box is empty. With no selections, the
	 * typed text is returned alone.
	 */
	public String getEvaluationContent() {
		if (ratingBar.getRating() == 5.0f) {
			return String.valueOf(contentEdit.getText());
		} else {
			if (selectedItems != null && selectedItems.size() > 0) {
				if (!TextUtils.isEmpty(contentEdit.getText())) {
					return selectedItems.toString() + " / "
							+ String.valueOf(contentEdit.getText());
				} else {
					return selectedItems.toString();
				}
			} else {
				return String.valueOf(contentEdit.getText());
			}
		}
	}

	/**
	 * Casts the float rating, so a fractional value such as 3.5 becomes 3.
	 */
	public int getRatingValue() {
		return (int) ratingBar.getRating();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		contentEdit = (EditText) view
				.findViewById(R.id.evaluation_dialog_content);
		ratingBar = (RatingBar) view
				.findViewById(R.id.evaluation_dialog_ratingBar);
		// 确认
		Button confirm = (Button) view
				.findViewById(R.id.evaluation_dialog_confirm);

		// 取消
		view.findViewById(R.id.evaluation_dialog_cancel);
		 

		// 默认分数
		ratingBar.setRating(defaultRating);

		// 初始内容
		if (!TextUtils.isEmpty(initialContent)) {
			contentEdit.setVisibility(View.VISIBLE);
			contentEdit.setText(initialContent);
		}

		// 其他输入框
		if (!TextUtils.isEmpty(otherHint)) {
			contentEdit.setVisibility(View.VISIBLE);
			contentEdit.setHint(otherHint);
		}

		// 长度最多200字
		InputFilter filter = null;
		filter = new LengthFilter(200);
		contentEdit.setFilters(new InputFilter[] { filter });
		// Caps input at 200 characters through the project's LengthFilter, replacing any filters
		// set in the layout.
		contentEdit.setFocusableInTouchMode(false);

		// 问题容器
		LinearLayout problemLayout = (LinearLayout) view
				.findViewById(R.id.evaluation_dialog_layout_problem);
		// 左右布局的容器
		LinearLayout BoxRootLayout = (LinearLayout) view
				.findViewById(R.id.evaluation_dialog_layout_checkboxs);
		LinearLayout BoxLeftLayout = (LinearLayout) view
				.findViewById(R.id.evaluation_dialog_layout_checkboxs_left);
		LinearLayout BoxRightLayout = (LinearLayout) view
				.findViewById(R.id.evaluation_dialog_layout_checkboxs_right);
		// 问题容器的大小
		LinearLayout.LayoutParams problemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Items are loaded from the evaluation_string array only if problemItems was not set
		// beforehand.
		if (problemItems == null) {
			problemItems = new ArrayList<CharSequence>();
			String[] items = context.getResources().getStringArray(
					R.array.evaluation_string);
			for (int i = 0; i < items.length; i++) {
				problemItems.add(items[i]);
			}
		}
		selectedItems = new ArrayList<CharSequence>();
		if (problemItems != null) {
			int i = 0;
			for (CharSequence item : problemItems) {
				LinearLayout.LayoutParams BoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// 问题
				CheckBox checkBox = new CheckBox(context);
				int paddingPixel, paddingLeftPixel;
				// Above API 16 all four sides get 8dp padding; on older versions the left side
				// gets 18dp instead.
				if (Build.VERSION.SDK_INT > 16) {
					paddingPixel = DimensionUtils.dipToPx(context, 8);
					Log.d("chaoking", "pad=" + paddingPixel);
					checkBox.setPadding(paddingPixel, paddingPixel,
							paddingPixel, paddingPixel);
				} else {
					paddingPixel = DimensionUtils.dipToPx(context, 8);
					paddingLeftPixel = DimensionUtils.dipToPx(context, 18);
					Log.d("chaoking", "pad=" + paddingPixel);
					checkBox.setPadding(paddingLeftPixel, paddingPixel,
							paddingPixel, paddingPixel);
				}

				checkBox.setText(item);
				checkBox.setTextColor(context.getResources().getColor(R.color.meltelix_font_black));
				checkBox.setButtonDrawable(R.drawable.box_bg_selector_square);
				checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
						.getDimension(R.dimen.meltelix_font_normal));

				checkBox.setGravity(Gravity.CENTER_VERTICAL);

				// The item text is kept as the view tag, where the checked-change listener can
				// read it.
				checkBox.setTag(item);
				checkBox.setOnCheckedChangeListener(new ProblemCheckedListener(
						this));
				checkBox.setLayoutParams(BoxParams);
				// 布局左右
				if (i % 2 == 0) {
					BoxLeftLayout.addView(checkBox);
				} else {
					BoxRightLayout.addView(checkBox);
				}
				i++;
			}
		}

		// 隐藏问题选项
		problemLayout.setVisibility(View.GONE);
		ratingBar
				.setOnRatingBarChangeListener(new RatingChangeListener(this,problemLayout));
		// Overwrites the default rating of 5 set earlier, after the listener is registered, so the
		// form opens with no stars lit.
		ratingBar.setRating(0.0f);
		if (!TextUtils.isEmpty(confirmText)) {
			confirm.setText(confirmText);
		} else {
			confirm.setVisibility(View.GONE);
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// Inflates with a null parent, so the root's XML layout parameters are not resolved
		// against the container. The context is captured here because onActivityCreated runs later
		// and needs it to build the checkboxes.
		return inflater.inflate(R.layout.activity_evaluation, null, false);
	}

}
