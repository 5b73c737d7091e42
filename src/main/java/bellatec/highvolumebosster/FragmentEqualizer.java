/*
 * Drives the player's audio effects from one screen: a five-band Equalizer, BassBoost, Virtualizer
 * and PresetReverb, all taken from the MusicPlayerService singleton. Five seekbars map 0..100
 * progress onto equalizer band levels. Two circle dials set bass and virtualizer strength, and two
 * spinners choose an equalizer preset and a reverb preset. State is kept as strings in
 * SharedPreferencesUtil: band rows under "row_<i>", the power flag, the preset position and the
 * reverb index. The band rows are read back to redraw a line chart. onCreateView must build
 * SharedPreferencesUtil and run findViews before the init methods, because they read preferences
 * and index the arrays findViews fills. The checked and isFromSpinner flags tell
 * onStopTrackingTouch whether a change came from a preset or from a user drag.
 */
package bellatec.highvolumebosster;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

import bellatec.highvolumebosster.animation.BaseCreative;
import bellatec.highvolumebosster.animation.BaseObjectAnimator;
import bellatec.highvolumebosster.utils.Constant;
import bellatec.highvolumebosster.utils.SharedPreferencesUtil;
import bellatec.highvolumebosster.utils.Utilities;

/**
 * One instance handles all five seekbars and both clickable views, telling the source apart by
 * reference comparison against the stored fields.
 */
public class FragmentEqualizer extends Fragment implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	private BassBoost mBassBoost;
	private Virtualizer mVirtualizer;
	/**
	 * Band level bounds in millibels from getBandLevelRange; every progress/level conversion
	 * divides by their difference, so equal bounds would make those divisions throw.
	 */
	private int mMinLevel;
	private int mMaxLevel;
	private PresetReverb mPresetReverb;
	private OnFragmentInteractionListener mListener;
	/**
	 * Static, so it is shared by every instance; set to true just before the settings screen
	 * opens.
	 */
	public static boolean fb_main_show;

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;
	private ImageView imgSettings;
	private ScrollViewCustom scrollViewCustom;
	/**
	 * One-shot flag set by a preset selection and cleared by the next onProgressChanged, which
	 * then marks that change as coming from the spinner.
	 */
	public boolean checked = false;
	/**
	 * Band indices 0..4 are passed straight to Equalizer calls, so the equalizer must report at
	 * least five bands.
	 */
	private static final int EQUALIZER_MAX_SEEKBAR = 5;
	/**
	 * Inflated once and kept, so later onCreateView calls reuse the same view tree and its
	 * listeners.
	 */
	private View view;
	private BassboostCircleView bassboostCircleView;
	private BassboostCircleView bb_visualizerview;
	private Equalizer mEqualizer;
	private ImageView imageOnOff;
	private Spinner spinnerPreset;
	private Spinner spinnerReverb;
	private TextView eqBand50hzText;
	private TextView eqBand50hzGainText;
	private TextView eqBand130hzText;
	private TextView eqBand130hzGainText;
	private TextView eqBand320hzText;
	private TextView eqBand320hzGainText;
	private TextView eqBand800hzText;
	private TextView eqBand800hzGainText;
	private TextView eqBand2khzText;
	private TextView eqBand2khzGainText;
	private SeekBar eqBand50hzSeekbar;
	private SeekBar eqBand130hzSeekbar;
	private SeekBar eqBand320hzSeekbar;
	private SeekBar eqBand800hzSeekbar;
	private SeekBar eqBand2khzSeekbar;
	private LinearLayout layoutChoosePreset;

	private LineChartView chart;
	private LineChartData data;
	private boolean hasLines = true;

	/**
	 * Read by onStopTrackingTouch: when false, the drag counts as a manual edit and the preset
	 * spinner falls back to Custom.
	 */
	public boolean isFromSpinner = false;

	/**
	 * Parallel arrays indexed by band; findViews fills them in ascending order (50Hz to 2kHz), so
	 * index i pairs the gain label, name label and seekbar of one band.
	 */
	private TextView mControlCustomEqualizer[] = new TextView[EQUALIZER_MAX_SEEKBAR];
	private TextView mControlName[] = new TextView[EQUALIZER_MAX_SEEKBAR];
	private SeekBar mSeekBars[] = new SeekBar[EQUALIZER_MAX_SEEKBAR];

	/**
	 * Only numberOfLines lines are plotted; randomNumbersTab is sized by the other two values.
	 */
	private int maxNumberOfLines = 4;
	private int numberOfLines = 1;
	private int numberOfPoints = 12;

	float[][] randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];

	View view_fill_line_chart;

	/**
	 * Seekbar listeners are registered here, before any progress is set, so later setProgress
	 * calls in the init methods reach onProgressChanged and apply the band levels.
	 */
	@SuppressLint("WrongConstant")
	private void findViews() {
		view_fill_line_chart = view
				.findViewById(R.id.view_fill_line_chart);
		view_fill_line_chart.setVisibility(View.VISIBLE);
		spinnerPreset = view.findViewById(R.id.spinnerPreset);
		spinnerReverb = view.findViewById(R.id.spinner_reverb);
		imageOnOff = view.findViewById(R.id.image_on_off);
		layoutChoosePreset = view
				.findViewById(R.id.layout_choose_preset);
		chart = view.findViewById(R.id.line_chart);
		eqBand50hzGainText = view
				.findViewById(R.id.eq_band50hz_gain_text);
		eqBand50hzText = view.findViewById(R.id.eq_band50hz_text);
		eqBand50hzSeekbar = view.findViewById(R.id.eq_band50hz_seekbar);
		eqBand130hzGainText = view
				.findViewById(R.id.eq_band130hz_gain_text);
		eqBand130hzText = view.findViewById(R.id.eq_band130hz_text);
		eqBand130hzSeekbar = view.findViewById(R.id.eq_band130hz_seekbar);
		eqBand320hzGainText = view
				.findViewById(R.id.eq_band320hz_gain_text);
		eqBand320hzText = view.findViewById(R.id.eq_band320hz_text);
		eqBand320hzSeekbar = view.findViewById(R.id.eq_band320hz_seekbar);
		eqBand800hzGainText = view
				.findViewById(R.id.eq_band800hz_gain_text);
		eqBand800hzText = view.findViewById(R.id.eq_band800hz_text);
		eqBand800hzSeekbar = view.findViewById(R.id.eq_band800hz_seekbar);
		eqBand2khzGainText = view
				.findViewById(R.id.eq_band2khz_gain_text);
		eqBand2khzText = view.findViewById(R.id.eq_band2khz_text);
		eqBand2khzSeekbar = view.findViewById(R.id.eq_band2khz_seekbar);
		imgSettings = view.findViewById(R.id.imv_settings);
		scrollViewCustom = view
				.findViewById(R.id.scv_fragment_equalizer);
		bassboostCircleView = view
				.findViewById(R.id.bb_boosterview);
		bb_visualizerview = view
				.findViewById(R.id.bb_visualizerview);
		// Each dial passes its touch start and end to the custom scroll view through setTouch; its
		// click callback does nothing.
		bb_visualizerview
				.setClickdListener(new BassboostCircleView.ClickListener() {

					@Override
					public void onTouch(boolean isTouch) {
						scrollViewCustom.setTouch(isTouch);
					}

					@Override
					public void clickView() {
					}
				});
		bassboostCircleView.setLabel(getString(R.string.bass_booster));
		bb_visualizerview.setLabel(getString(R.string.visualizer_effect));
		bassboostCircleView.setLabelSize(getResources().getDimensionPixelSize(
				R.dimen._12sdp));
		bb_visualizerview.setLabelSize(getResources().getDimensionPixelSize(
				R.dimen._12sdp));
		bassboostCircleView
				.setClickdListener(new BassboostCircleView.ClickListener() {

					@Override
					public void onTouch(boolean isTouch) {
						scrollViewCustom.setTouch(isTouch);
					}

					@Override
					public void clickView() {
					}
				});
		layoutChoosePreset.setOnClickListener(this);
		imgSettings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Sets the shared static flag before launching SettingActivity.
				fb_main_show = true;
				startActivity(new Intent(getActivity(), SettingActivity.class));
			}
		});
		imageOnOff.setOnClickListener(this);
		eqBand800hzSeekbar.setOnSeekBarChangeListener(this);
		eqBand2khzSeekbar.setOnSeekBarChangeListener(this);
		eqBand320hzSeekbar.setOnSeekBarChangeListener(this);
		eqBand130hzSeekbar.setOnSeekBarChangeListener(this);
		eqBand50hzSeekbar.setOnSeekBarChangeListener(this);
		// From here the three arrays are filled in the same band order, which every loop over
		// EQUALIZER_MAX_SEEKBAR depends on.
		mSeekBars[0] = eqBand50hzSeekbar;
		mSeekBars[1] = eqBand130hzSeekbar;
		mSeekBars[2] = eqBand320hzSeekbar;
		mSeekBars[3] = eqBand800hzSeekbar;
		mSeekBars[4] = eqBand2khzSeekbar;
		
		mControlName[0] = eqBand50hzText;
		mControlName[1] = eqBand130hzText;
		mControlName[2] = eqBand320hzText;
		mControlName[3] = eqBand800hzText;
		mControlName[4] = eqBand2khzText;
		
		mControlCustomEqualizer[0] = eqBand50hzGainText;
		mControlCustomEqualizer[1] = eqBand130hzGainText;
		mControlCustomEqualizer[2] = eqBand320hzGainText;
		mControlCustomEqualizer[3] = eqBand800hzGainText;
		mControlCustomEqualizer[4] = eqBand2khzGainText;

	}

	/**
	 * Forces both effects on, restores each dial's stored progress, and wires the dials to set
	 * strength and save progress. It then applies the stored power flag last, so the final enabled
	 * state follows the preference whatever was forced earlier.
	 */
	public void initBassboostAndVirtualizer() {
		mBassBoost = MusicPlayerService.getInstance().getmBassbooter();
		mVirtualizer = MusicPlayerService.getInstance().getmVirtualizer();

		try {
			boolean enable = mBassBoost.getEnabled();
			if (!enable) {
				Log.d("prototype_bassBoost", "enabling Bass Boost");
				// Here enable is false, so this always enables the effect.
				mBassBoost.setEnabled(!enable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Progress is stored as a string and parsed back; a non-numeric value throws and is
			// caught below, which skips the rest of this block.
			bassboostCircleView.setProgress(Integer
					.parseInt(SharedPreferencesUtil
							.getnumnberProgressBassBooster()));
			bassboostCircleView
					.setOnProgressChangedListener(new BassboostCircleView.onProgressChangedListener() {

						@Override
						public void onProgressChanged(int progress) {
							Log.d("prototype_bassBoost",
									"bassboostCircleView+onProgressChanged"
											+ progress);
							try {
								// Scales dial progress to effect strength with integer division:
								// 18 gives 1000, 9 gives 500, 1 gives 55.
								mBassBoost.setStrength((short) (progress * 1000 / 18));
								SharedPreferencesUtil
										.setnumnberProgressBassBooster(progress
												+ "");
							} catch (Exception e) {
							}

						}
					});

			boolean enable = mVirtualizer.getEnabled();
			if (!enable) {
				Log.d("prototype_bassBoost", "enabling Bass Boost");
				mVirtualizer.setEnabled(!enable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		bb_visualizerview.setProgress(Integer
				.parseInt(SharedPreferencesUtil.getnumnberProgressVirtualize()));
		bb_visualizerview
				.setOnProgressChangedListener(new BassboostCircleView.onProgressChangedListener() {

					@Override
					public void onProgressChanged(int progress) {
						Log.d("prototype_bassBoost",
								"bb_visualizerview+onProgressChanged"
										+ progress);
						try {
							mVirtualizer.setStrength((short) (progress * 1000 / 18));
							SharedPreferencesUtil
									.setnumnberProgressVirtualize(progress + "");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		// Only the exact string "1" counts as on; any other stored value disables both effects and
		// greys out both dials.
		try {
			boolean isOnOffEq = SharedPreferencesUtil.getturnON_OFEQUALIZER()
					.equals("1") ? true : false;
			if (isOnOffEq) {
				bb_visualizerview.setEnableView(true);
				bassboostCircleView.setEnableView(true);
				mBassBoost.setEnabled(true);
				mVirtualizer.setEnabled(true);
			} else {
				mBassBoost.setEnabled(false);
				mVirtualizer.setEnabled(false);
				bb_visualizerview.setEnableView(false);
				bassboostCircleView.setEnableView(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the band range, builds the preset spinner and labels each band with its centre
	 * frequency. It then restores either the saved preset or the saved band rows, and finally
	 * applies the power flag to the equalizer, the power image and the seekbars.
	 */
	public void initDataEqualizer() {
		try {
			mEqualizer = MusicPlayerService.getInstance().getEqualizer();
			short[] mBandLevelRange = mEqualizer.getBandLevelRange();
			mMinLevel = mBandLevelRange[0];
			mMaxLevel = mBandLevelRange[1];
			// Must run before setSelection below, because selecting a position needs the adapter
			// set up here.
			setupSpinner();
			// set band frequency labels
			
			Log.d("EqualizerFragment11", "mMinLevel :" + mMinLevel + " mMaxLevel : " + mMaxLevel);
			for (short i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
				Log.d("EqualizerFragment11", "getCenterFreq :" + mEqualizer.getCenterFreq(i));
				// getCenterFreq returns milliHertz, so dividing by 1000 gives Hz; for example
				// 60000 becomes 60.
				mControlName[i].setText(Utilities.changerTitleNumberHZ(mEqualizer.getCenterFreq(i) / 1000));
			}

			// "1" is written when a preset is chosen from the spinner. Restoring that position
			// lets the spinner listener reapply the preset, while "0" reloads the manually set
			// rows instead.
			if (SharedPreferencesUtil.getOn_SPPreIsCustomEqualizer().equals("1")) {
				spinnerPreset.setSelection(Integer.parseInt(SharedPreferencesUtil.getpositionPresetEqualizer()
						+ ""));
			} else {
				setUpDataToEqualizer();
			}
			// The same power flag also drives the effects in initBassboostAndVirtualizer and is
			// toggled in onClick.
			boolean isOnOffEq = SharedPreferencesUtil.getturnON_OFEQUALIZER()
					.equals("1") ? true : false;
			if (isOnOffEq) {
				try {
					mEqualizer.setEnabled(true);
					imageOnOff.setImageResource(R.drawable.ic_on_custom);
					for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
						mSeekBars[i].setEnabled(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					mEqualizer.setEnabled(false);
					imageOnOff.setImageResource(R.drawable.ic_off_custom);
					for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
						mSeekBars[i].setEnabled(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	/**
	 * Builds the preference helper first, because the static getters used by the init methods need
	 * its mSP and mEditor. It then binds views, restores effect state, and builds the chart with a
	 * fixed viewport.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The static preference getters below need mSP and mEditor.
		new SharedPreferencesUtil(getActivity());
		// Reuses the cached view on later calls instead of inflating again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_equalizer, container,
					false);
		}
		// A view can have only one parent, so the cached view is detached from its old container
		// before it is returned and attached again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		findViews();
		initDataEqualizer();
		initBassboostAndVirtualizer();

		// Generate some random values.
		generateValues();
		setUpPresetRevert();
		// Generate data for previously created View
		generateData();

		// Disable viewport recalculations.
		chart.setViewportCalculationEnabled(false);

		// Runs after the data is set and after automatic viewport calculation is turned off, so
		// the fixed bounds are not recomputed from the points.
		resetViewport();

		// Menu clicks stay blocked until the slide-in animation's end callback sets this back to
		// true.
		Constant.canClickMenu = false;
		BaseCreative creative = new BaseCreative();
		// Slides the whole view in from an x offset of -800 to 0; the duration is 300 ms.
		creative.addAnimator(ObjectAnimator.ofFloat(view,
				BaseObjectAnimator.TRANSLATION_X, -800, 0));
		creative.startAnimationTogether();
		creative.setDuration(300);
		creative.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				Constant.canClickMenu = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		// Stores 1 in the shared Constant.currentPos.
		Constant.currentPos = 1;
		return view;
	}

	/**
	 * List order must match the positions handled in the listener below: 0 none, 1 large hall, 2
	 * large room, 3 medium hall, 4 medium room, 5 small room, 6 plate.
	 */
	public void setUpPresetRevert() {
		ArrayList<String> spinnerPresetArrayList = new ArrayList<String>();
		spinnerPresetArrayList.add(getResources()
				.getString(R.string.none_visual));
		spinnerPresetArrayList.add(getResources().getString(
				R.string.large_hall_visual));
		spinnerPresetArrayList.add(getResources().getString(
				R.string.large_room_visual));
		spinnerPresetArrayList.add(getResources().getString(
				R.string.medium_hall_visual));
		spinnerPresetArrayList.add(getResources().getString(
				R.string.medium_room_visual));
		spinnerPresetArrayList.add(getResources().getString(
				R.string.small_room_visual));
		spinnerPresetArrayList.add(getResources().getString(R.string.plate));
		mPresetReverb = MusicPlayerService.getInstance().getmReverb();
		ArrayAdapter<String> spinnerArrayAdapterPresetReverb = new ArrayAdapter<String>(
				getActivity(), R.layout.spinner_item_revert,
				spinnerPresetArrayList);
		spinnerArrayAdapterPresetReverb
				.setDropDownViewResource(R.layout.spinner_show);
		spinnerReverb.setAdapter(spinnerArrayAdapterPresetReverb);
		// Restores the saved reverb index, stored as a string such as "3".
		spinnerReverb.setSelection(Integer
				.parseInt(SharedPreferencesUtil.getnumnbernumberPresetReverb()));
		spinnerReverb
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Each branch saves the position as a string and then applies the matching
						// PresetReverb constant.
						if (position == 0) {
							try {
								SharedPreferencesUtil
										.setnumnbernumberPresetReverb("0");
								mPresetReverb
										.setPreset(PresetReverb.PRESET_NONE);
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else if (position == 1) {
							SharedPreferencesUtil
									.setnumnbernumberPresetReverb("1");
							mPresetReverb.setPreset(PresetReverb.PRESET_LARGEHALL);
						} else if (position == 2) {
							SharedPreferencesUtil
									.setnumnbernumberPresetReverb("2");
							mPresetReverb.setPreset(PresetReverb.PRESET_LARGEROOM);
						} else if (position == 3) {
							SharedPreferencesUtil
									.setnumnbernumberPresetReverb("3");
							mPresetReverb.setPreset(PresetReverb.PRESET_MEDIUMHALL);
						} else if (position == 4) {
							SharedPreferencesUtil
									.setnumnbernumberPresetReverb("4");
							mPresetReverb.setPreset(PresetReverb.PRESET_MEDIUMROOM);
						} else if (position == 5) {
							SharedPreferencesUtil
									.setnumnbernumberPresetReverb("5");
							mPresetReverb.setPreset(PresetReverb.PRESET_SMALLROOM);
						} else if (position == 6) {
							SharedPreferencesUtil
									.setnumnbernumberPresetReverb("6");
							mPresetReverb.setPreset(PresetReverb.PRESET_PLATE);
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

	/**
	 * Item 0 is "Custom" and items 1..n are the equalizer's preset names, so spinner position p
	 * maps to preset p-1.
	 */
	public void setupSpinner() {
		ArrayList<String> spinnerArray = new ArrayList<String>();
		spinnerArray.add("Custom");
		Log.d("arraylist", spinnerArray.get(0));
		for (short i = 0; i < mEqualizer.getNumberOfPresets(); i++) {
			try {
				spinnerArray.add(mEqualizer.getPresetName(i));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.spinner_item_equalizer, spinnerArray);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_show);
		spinnerPreset.setAdapter(spinnerArrayAdapter);
		spinnerPreset
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						try {
							// Saved for every selection, including 0, so initDataEqualizer can
							// restore it.
							SharedPreferencesUtil
									.setpositionPresetEqualizer(position + "");
							// Choosing Custom (0) changes no band and leaves the current levels in
							// place.
							if (position > 0) {
								isFromSpinner = true;
								try {
									mEqualizer.usePreset((short) (position - 1));
								} catch (Exception e) {
									e.printStackTrace();
								}
								for (short i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
									// Inverse of the onProgressChanged mapping: with range
									// -1500..1500, a band level of 300 gives (1800 * 100) / 3000 =
									// 60.
									mSeekBars[i]
											.setProgress(((mEqualizer
													.getBandLevel(i) - mMinLevel)
													* 100 / (mMaxLevel - mMinLevel)));
									// Set after setProgress, so it marks the next progress
									// callback as coming from the spinner.
									checked = true;
									SharedPreferencesUtil
											.setOn_SPPreIsCustomEqualizer("1");
									Log.e("test", "is : " + isFromSpinner);
									// Saved before the chart refresh, because the chart reads its
									// targets from these stored rows.
									setPrivateRowEqualizerToShare(
											i,
											mSeekBars[i].getProgress());
									updateDataLineChartFromSpinner();
								}
							}
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (UnsupportedOperationException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

	}

	/**
	 * Writes progress under "row_<index>" and commits synchronously; setUpDataToEqualizer,
	 * generateData and prepareDataAnimation read these keys back.
	 */
	public void setPrivateRowEqualizerToShare(int index, int value) {
		SharedPreferencesUtil.mEditor.putString("row_" + index, value + "");
		SharedPreferencesUtil.mEditor.commit();
	}

	/**
	 * A missing row reads as "0", which gives progress 0 and so the lowest level, mMinLevel.
	 */
	public void setUpDataToEqualizer() {
		for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
			String dataRow = SharedPreferencesUtil.mSP
					.getString("row_" + i, "0");
			Log.d("setUpDataToEqualizer1 " + i, "" + dataRow);
			// When the value changes, setProgress calls back into onProgressChanged, which applies
			// the band level and updates the gain label.
			mSeekBars[i].setProgress(Integer.parseInt(dataRow));
		}

	}

	/**
	 * Forwards to the host only while attached; mListener is null after onDetach.
	 */
	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Attaching to a host that does not implement the interface throws a RuntimeException.
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated to
	 * the activity.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}

	/**
	 * Finds which band the seekbar belongs to, converts progress to millibels, applies it to the
	 * equalizer and shows it in dB. With range -1500..1500 and progress 75, level = 75 * 3000 /
	 * 100 - 1500 = 750.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int position,
			boolean fromUser) {
		// Consumes the one-shot flag, so only the first progress change after a preset selection
		// counts as coming from the spinner.
		if (checked) {

			isFromSpinner = true;
			checked = false;
		} else {
			isFromSpinner = false;
		}
		// Map progress (0..100) onto the equalizer's band level range
		int level = (position * (mMaxLevel - mMinLevel) / 100) + mMinLevel;
		for (short i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
			if (seekBar == mSeekBars[i]) {
				// Progress outside 0..100 returns before the band level is set.
				if (position > 100 || position < 0) {
					return;
				}
				try {
					mEqualizer.setBandLevel(i, (short) level);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The sign test uses millibels, while the label shows level / 100 truncated to
				// whole dB: 750 shows "+7 db", 50 shows "+0 db", and -1250 shows "-12 db".
				if (level > 0) {
					mControlCustomEqualizer[i].setText("+"
							+ ((short) level / 100) + " db");
				} else {
					mControlCustomEqualizer[i].setText((short) level / 100
							+ " db");
				}
			}
		}
		Log.e("test", " is : " + isFromSpinner);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// update rows equalizer.
		for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
			// A manual drag (isFromSpinner false) clears the preset flag and moves the spinner to
			// Custom; the row is saved in both cases.
			if (seekBar == mSeekBars[i]) {
				if (!isFromSpinner) {
					SharedPreferencesUtil.setOn_SPPreIsCustomEqualizer("0");
					spinnerPreset.setSelection(0);
				}
				setPrivateRowEqualizerToShare(i, mSeekBars[i].getProgress());
			}
		}
		// Redraws the chart from the stored rows once the row has been saved.
		updateDataLineChartFromSpinner();
	}

	@Override
	public void onClick(View view) {
		// The power image toggles all four effects, both dials and the seekbars together; the
		// preset layout opens a popup instead.
		if (view == imageOnOff) {
			// A stored "0" means the effects are currently off, so this click turns them on; any
			// other stored value turns them off.
			boolean isOnOff = SharedPreferencesUtil.getturnON_OFEQUALIZER()
					.equals("0") ? true : false;
			if (isOnOff) {
				SharedPreferencesUtil.setturnON_OFEQUALIZER("1");
				imageOnOff.setImageResource(R.drawable.ic_on_custom);
				// An exception from any call here skips the rest of this block, but the seekbar
				// loop after it still runs.
				try {
					mEqualizer.setEnabled(true);
					mBassBoost.setEnabled(true);
					mVirtualizer.setEnabled(true);
					bb_visualizerview.setEnableView(true);
					bassboostCircleView.setEnableView(true);
					mPresetReverb.setEnabled(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
					mSeekBars[i].setEnabled(true);
				}
			} else {
				imageOnOff.setImageResource(R.drawable.ic_off_custom);
				SharedPreferencesUtil.setturnON_OFEQUALIZER("0");
				try {
					mEqualizer.setEnabled(false);
					mBassBoost.setEnabled(false);
					mVirtualizer.setEnabled(false);
					bb_visualizerview.setEnableView(false);
					bassboostCircleView.setEnableView(false);
					mPresetReverb.setEnabled(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
					mSeekBars[i].setEnabled(false);
				}
			}
		} else if (view == layoutChoosePreset) {
			// Picking an entry sets the spinner position, which triggers the spinner listener to
			// apply the preset, and then closes the popup.
			final OptionEqualizerPopup popup = new OptionEqualizerPopup(getActivity());
			popup.setListener(new OptionEqualizerPopup.CommucationEqualizerPopup() {
				@Override
				public void clickPresent(int position, String name) {
					spinnerPreset.setSelection(position);
					popup.dismiss();
				}
			});
			popup.showAsDropDown(layoutChoosePreset);
		}

	}

	/**
	 * Uses only band[0], so the array must hold at least one element.
	 */
	public String formatBandLabel(int[] band) {
		return milliHzToString(band[0]);
	}

	/**
	 * Input is milliHertz, truncated to whole units: 999 gives "", 50000 gives "50Hz", 2000000
	 * gives "2kHz", 1500000 gives "1kHz".
	 */
	public String milliHzToString(int milliHz) {
		if (milliHz < 1000)
			return "";
		else if (milliHz < 1000000)
			return (milliHz / 1000) + "Hz";
		else
			return (milliHz / 1000000) + "kHz";
	}

	/**
	 * Generates some random values.
	 */
	private void generateValues() {
		// Fills every cell with a value in [0, 100).
		for (int i = 0; i < maxNumberOfLines; ++i) {
			for (int j = 0; j < numberOfPoints; ++j) {
				randomNumbersTab[i][j] = (float) Math.random() * 100f;
			}
		}
	}

	private void resetViewport() {
		// Fixed viewport: y from -5 to 105, x across the five bands
		final Viewport v = new Viewport(chart.getMaximumViewport());
		// Y from -5 to 105 leaves a margin around the 0..100 progress range, and x from 0 to 4
		// covers the five band indices.
		v.bottom = -5;
		v.top = 105;
		v.left = 0;
		v.right = 4;
		chart.setMaximumViewport(v);
		chart.setCurrentViewportWithAnimation(v);
	}

	/**
	 * Generates data.
	 */
	private void generateData() {
		// One point per band, taken from the stored seekbar rows.
		try {
			// Builds numberOfLines lines, here one, each point at x = band index and y = that
			// band's stored progress.
			List<Line> lines = new ArrayList<Line>();
			for (int i = 0; i < numberOfLines; ++i) {

				List<PointValue> values = new ArrayList<PointValue>();
				// Five points, one per stored row "row_0".."row_4", matching the five seekbars.
				for (int j = 0; j < 5; ++j) {
					values.add(new PointValue(j, Float
							.parseFloat(SharedPreferencesUtil.mSP.getString(
									"row_" + j, "0"))));
				}

				Line line = new Line(values);
				Log.e("testLine", "generateData : color " + ChartUtils.COLORS[i]);
				line.setColor(ChartUtils.COLORS[i]);
				line.setCubic(true);
				line.setFilled(false);
				line.setHasLabels(false);
				line.setHasLines(hasLines);
				line.setHasPoints(false);
				lines.add(line);
			}

			data = new LineChartData(lines);

			data.setBaseValue(Float.NEGATIVE_INFINITY);

			chart.setLineChartData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets each point's target y to the stored row for its x index, so startDataAnimation moves
	 * the curve to the latest saved levels.
	 */
	private void prepareDataAnimation() {
		for (Line line : data.getLines()) {
			for (PointValue value : line.getValues()) {
				Log.d("prepareDataAnimation", value + "");
				// Only the Y target changes; X stays the band index.
				value.setTarget(
						value.getX(),
						Float.parseFloat(SharedPreferencesUtil.mSP.getString(
								"row_" + (int) value.getX(), "0")));
			}
		}
	}

	/**
	 * Sets every point of every line to the same (x, y) target and then starts the chart's data
	 * animation.
	 */
	private void prepareDataAnimationSeekBarDrag(float x, float y) {
		for (Line line : data.getLines()) {
			for (PointValue value : line.getValues()) {
				Log.d("prepareDataAnimation", value + "");
				value.setTarget(x, y);
			}
		}
		
		chart.startDataAnimation();
	}

	/**
	 * Updates data on chart.
	 */
	public void updateDataLineChartFromSpinner() {
		// Targets must be set before the animation starts, or the chart would animate toward the
		// old values.
		prepareDataAnimation();
		chart.startDataAnimation();
	}

}
