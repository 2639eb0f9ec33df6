/*
 * Builds a new piling zone from user input and saves it, with its piles, to the database. Piles
 * enter the shared pilesData list in four ways: from an .xls sheet, from a manual dialog, from a
 * dialog prefilled with an averaged RTK position, or as a grid generated inside a boundary polygon
 * that another .xls sheet loads into dropsData. Each list is shown through its own adapter. Zone
 * parameters and grid spacing wait in fields until saveData writes the zone and each pile on a
 * background thread. The position comes from trackData, which the bus observer bound in onCreate
 * keeps current until onDestroy unbinds it.
 */
package com.fenrania.staticPressure.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.tj.cn.commonutils.scan.DropPointManager;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.track.base.module.Point3D;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.adapter.DropAreaAdapter;
import com.fenrania.staticPressure.ui.adapter.FileImportAdapter;
import com.fenrania.staticPressure.ui.dialog.AddPileDialog;
import com.fenrania.staticPressure.ui.dialog.DialogPileZonePileDiameter;
import com.fenrania.staticPressure.ui.dialog.DialogTip;
import com.fenrania.staticPressure.ui.dialog.DialogZoneInterval;
import com.fenrania.staticPressure.ui.view.DialogUtils;
import com.fenrania.staticPressure.ui.view.kprogresshud.KProgressHUD;
import com.fenrania.staticPressure.util.UriFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

public class NewProjectActivity extends TitledActivity implements View.OnClickListener {
	private static final String TAG = "SelectFileImportActivit";
	private Button btnDropImport;
	private Button btnAutoGenerate;
	private Button btnImportExcel;
	private Button btnAddPile;
	private Button btnAddCurrentPile;
	private ListView lvPiles;
	private ListView lvDrops;
	private Button btnBuildPilingZone;
	private Button btnEditParameter;

	private EditText etSiteInterval;
	/**
	 * Zone parameters from the parameter dialog. At save, diameter becomes the zone and pile
	 * diameter, dropCount the design count, dropHeight the maximum length and displacment the
	 * minimum length. While diameter is 0, saving is refused.
	 */
	private int diameter = 0;
	private float displacment = 0;
	private int dropCount = 0;
	private float dropHeight = 0;

	/**
	 * Request codes that onActivityResult uses to tell a pile import from a boundary import.
	 */
	private static final int REQUESTCODE_PIPE = 1;
	private static final int REQUESTCODE_AREA = 2;
	private List<PilePointModel> pilesData = new ArrayList<>();

	private FileImportAdapter fileImportAdapter;
	private DropAreaAdapter dropAreaAdapter;

	/**
	 * Grid spacing last confirmed in the spacing dialog, 0 until then. It drives scanPolygon and
	 * is saved as the zone's horizontal and vertical spacing.
	 */
	private float horizontal = 0;
	private float vertical = 0;

	/**
	 * Boundary vertices in sheet order, filled by readExcelAreaXls and read by scanPolygon.
	 */
	private List<Point2D> dropsData = new ArrayList<>();

	/**
	 * Latest track pushed by the bus observer, read once a second by smoothData. It stays null
	 * when no observer could be bound.
	 */
	private MouldTrack trackData;

	/**
	 * Uri of the document picked last. Both Excel readers open their stream from it, so
	 * onActivityResult sets it before calling them.
	 */
	private Uri fileUri;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_file);
		// Registered with ActivityManager, whose endActivity closes this screen on back and after
		// a successful save.
		ActivityManager.getInstance().pushStack(this);
		// Bound before any sampling can start, so smoothData can find a track in trackData.
		bindBoard(TAG, true);
		initViews();

		// Must follow initViews, which is where fileImportAdapter is created.
		fileImportAdapter.notifyDataSetInvalidated();
	}

	private void initViews() {
		// Failures in view lookup and listener setup are only printed; the adapter setup after
		// this block still runs.
		try {
			setTitle(true, getResources().getString(R.string.createzonetitle), false, false);

			btnDropImport = (Button) findViewById(R.id.btn_drop_import);
			btnAutoGenerate = (Button) findViewById(R.id.btn_auto_generate);

			btnImportExcel = (Button) findViewById(R.id.import_file);
			btnAddPile = (Button) findViewById(R.id.add_point);
			btnAddCurrentPile = (Button) findViewById(R.id.get_position);
			btnBuildPilingZone = (Button) findViewById(R.id.create_homework);

			btnEditParameter = (Button) findViewById(R.id.btn_diameter_selectFileImport);

			etSiteInterval = (EditText) findViewById(R.id.file_name);

			lvPiles = (ListView) findViewById(R.id.add_point_atimport);
			lvDrops = (ListView) findViewById(R.id.lv_dropPolygon);

			btnDropImport.setOnClickListener(this);
			btnAutoGenerate.setOnClickListener(this);

			btnImportExcel.setOnClickListener(this);
			btnAddPile.setOnClickListener(this);
			btnAddPile.setOnClickListener(this);
			btnAddCurrentPile.setOnClickListener(this);
			btnBuildPilingZone.setOnClickListener(this);

			btnEditParameter.setOnClickListener(this);

			LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_back);
			backLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// RESULT_CANCELED tells the caller that no zone was created.
					setResult(RESULT_CANCELED);
					ActivityManager.getInstance().endActivity(NewProjectActivity.this);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		fileImportAdapter = new FileImportAdapter(this, pilesData);
		lvPiles.setAdapter(fileImportAdapter);

		fileImportAdapter.setCallback(new ItemClickCallback() {
			@Override
			public void onClick(View view, final int position) {

			}

			@Override
			public void onLongClick(View view, final int position) {
				// A long press asks for confirmation before removing a pile. The row index
				// captured at press time is the one removed on confirm.
				DialogTip dialogTip = new DialogTip();
				dialogTip.setTitle(getResources().getString(R.string.toast_delete));
				dialogTip.setMessage(getResources().getString(R.string.toast_deletezonetip));
				dialogTip.setTitleColor(Color.RED);
				dialogTip.setCallBack(new DialogCallBack() {
					@Override
					public void click(Object parameters) {
						pilesData.remove(position);
						fileImportAdapter.notifyDataSetChanged();
						dialogTip.dismiss();
					}

					@Override
					public void cancel() {
						dialogTip.dismissDialog();
					}
				});
				dialogTip.show();
			}
		});

		dropAreaAdapter = new DropAreaAdapter(this, dropsData);
		lvDrops.setAdapter(dropAreaAdapter);
		// Boundary rows ignore both clicks and long presses.
		dropAreaAdapter.setCallback(new ItemClickCallback() {
			@Override
			public void onClick(View view, int position) {

			}

			@Override
			public void onLongClick(View view, final int position) {

			}
		});
	}

	/**
	 * true samples the current position in the background and then opens the add dialog prefilled
	 * with it; false opens the dialog with null data.
	 */
	private void addPile(boolean isAutoAdd) {
		if (isAutoAdd) {
			KProgressHUD hud = new KProgressHUD(this);
			smoothData smoothData = new smoothData(hud);
			smoothData.execute();
		} else {
			showDialog(null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_drop_import:
				selectFile(REQUESTCODE_AREA);
				break;
			case R.id.btn_auto_generate:
				// A polygon needs at least three vertices; with two points there is no area to
				// fill.
				if (dropsData.size() < 3) {
					//请开始下踩建立边框
					ToastUtil.showMsg(getResources().getString(R.string.toast_generatefail));
					return;
				}
				DialogZoneInterval dialogInterval = new DialogZoneInterval();
				// Prefills the dialog with the last spacing, which is 0 on first use.
				dialogInterval.setData(horizontal, vertical);
				dialogInterval.setCallBack(new DialogZoneInterval.DialogZoneIntervalCallBack() {
					@Override
					public void confirm(float horizontal, float vertical, DialogZoneInterval parameters) {
						dialogInterval.dismissDialog();
						// Stored before scanning so that saveData records the same spacing the
						// grid was generated with.
						NewProjectActivity.this.horizontal = horizontal;
						NewProjectActivity.this.vertical = vertical;

						KProgressHUD hud = new KProgressHUD(NewProjectActivity.this);
						scanPolygon scanPolygin = new scanPolygon(hud);
						scanPolygin.execute(NewProjectActivity.this.horizontal, NewProjectActivity.this.vertical);
					}

					@Override
					public void cancel(DialogZoneInterval parameters) {
						dialogInterval.dismissDialog();
					}
				});
				dialogInterval.show();
				break;
			case R.id.btn_diameter_selectFileImport:
				DialogPileZonePileDiameter pileDiameterDialog = new DialogPileZonePileDiameter();
				// Prefills the dialog with the current values so that confirming without edits
				// keeps them.
				pileDiameterDialog.setDate(diameter, displacment, dropCount, dropHeight);
				pileDiameterDialog.setCallBack(new DialogPileZonePileDiameter.DialogPileDiameterCallBack() {
					@Override
					public void confirm(int parma, float displacment, int dropCount, float dropHeight, DialogPileZonePileDiameter dialogPileZonePileDiameter) {
						diameter = parma;
						NewProjectActivity.this.displacment = displacment;
						NewProjectActivity.this.dropCount = dropCount;
						NewProjectActivity.this.dropHeight = dropHeight;

						if (dialogPileZonePileDiameter != null)
							dialogPileZonePileDiameter.dismissDialog();
					}

					@Override
					public void cancel(DialogPileZonePileDiameter dialogPileZonePileDiameter) {
						if (dialogPileZonePileDiameter != null)
							dialogPileZonePileDiameter.dismissDialog();
					}
				});
				pileDiameterDialog.show();
				break;
			case R.id.import_file:
				selectFile(REQUESTCODE_PIPE);
				break;
			case R.id.add_point:
				addPile(false);
				break;
			case R.id.get_position:
				addPile(true);
				break;
			case R.id.create_homework:
				// Created here but shown and dismissed by saveData's onPreExecute and
				// onPostExecute.
				KProgressHUD hud = new KProgressHUD(this);
				hud.setLabel(getResources().getString(R.string.toast_add));

				String inputSiteInterval = etSiteInterval.getText().toString();
				// The zone id is generated before validation and simply dropped when validation
				// returns early.
				String newSiteIntervalId = Tools.generateUUID();

				if (inputSiteInterval.equals("")) {
					//降锤点文件名不能为空
					ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
					return;
				}

				// A missing diameter shows the same toast as a missing zone name.
				if (diameter == 0) {
					//桩径不能为空
					ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
					return;
				}

				saveData saveData = new saveData(hud);
				// Passed on as params[0] (zone name) and params[1] (zone id).
				saveData.execute(inputSiteInterval, newSiteIntervalId);
				break;
		}

	}

	/**
	 * Opens the system picker for any openable document, so that a stream can later be opened on
	 * the result. The request code comes back to onActivityResult unchanged.
	 */
	private void selectFile(int REQUESTCODE) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, REQUESTCODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled picker, leave both lists untouched.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUESTCODE_PIPE) {
				Uri result = data.getData();
				if (result != null) {
					// The document's name decides the reader; its bytes are read through the
					// ContentResolver.
					fileUri = result;
					updatePiles(UriFile.getName(this, result));
				} else {
					ToastUtil.showMsg(R.string.toast_file_pathError);
				}

			} else {
				Uri result = data.getData();
				if (result != null) {
					fileUri = result;
					updateAreas(UriFile.getName(this, result));
				} else {
					ToastUtil.showMsg(R.string.toast_file_pathError);
				}
			}
		}
	}

	/**
	 * Picks the reader from the document's display name. The suffix test is case-sensitive, so
	 * "piles.XLS" gets the format-error toast, and .xlsx is refused. A null name means the picker
	 * gave no usable name.
	 */
	public void updatePiles(String pathName) {
		if (pathName != null) {
			try {
				if (pathName.endsWith(".xls"))
				{
					readExcelXls(pathName);
				} else if (pathName.endsWith(".xlsx")) {
					ToastUtil.showMsg(getResources().getString(R.string.toast_excel_formatUnsupport));
				} else {
					ToastUtil.showMsg(getResources().getString(R.string.toast_excel_formatError));
				}
			} catch (Exception ex) {
				ToastUtil.showMsg(getResources().getString(R.string.toast_excel_cannotOpen));
			}
		} else {
			ToastUtil.showMsg(getResources().getString(R.string.toast_file_pathEmpty));
		}
	}

	/**
	 * Boundary counterpart of updatePiles, with the same suffix rules and toasts.
	 */
	private void updateAreas(String pathName) {
		if (pathName != null) {
			try {
				if (pathName.endsWith(".xls"))
				{
					readExcelAreaXls(pathName);
				} else if (pathName.endsWith(".xlsx")) {
					ToastUtil.showMsg(R.string.toast_excel_formatUnsupport);
				} else {
					ToastUtil.showMsg(R.string.toast_excel_formatError);
				}
			} catch (Exception ex) {
				ToastUtil.showMsg(R.string.toast_excel_cannotOpen);
			}
		} else {
			ToastUtil.showMsg(R.string.toast_file_pathEmpty);
		}
	}

	/**
	 * Reads piles from the first sheet, skipping row 0 as a header. Rows are gathered in dropData
	 * and reach pilesData only if every non-blank row parses. The first bad row stops the loop,
	 * and pilesData stays empty because it was cleared at the start.
	 */
	public void readExcelXls(String filePath) {
		boolean errFlag = false;

		InputStream is = null;
		Workbook rwb = null;

		try {
			// Cleared before the stream is opened, so a file that cannot be opened also leaves the
			// pile list empty.
			pilesData.clear();

			is = getContentResolver().openInputStream(fileUri);
			rwb = Workbook.getWorkbook(is);

			Sheet[] sheet = rwb.getSheets();

			if (sheet.length > 0) {
				Sheet rs = sheet[0];

				int Rows = rs.getRows();
				int Cols = rs.getColumns();
				List<PilePointModel> dropData = new ArrayList<>();
				String errorMsg = getResources().getString(R.string.toast_addok);
				for (int i = 1; i < Rows; i++) {
					try {
						//跳过空行
						int dCount = 0;
						for (int j = 0; j < Cols; j++) {
							Cell rc = rs.getCell(j, i);
							if (rc.getContents().equals("")) {
								dCount++;
							}
						}
						// A row is skipped only when every cell is empty; for example, with 7
						// columns, dCount must reach 7. A row with a single filled cell is parsed
						// and fails on its missing values.
						if (dCount == Cols) {
							continue;
						}

						PilePointModel pileModel = new PilePointModel();

						// Column layout 0 to 6: row, sequence, name, X, Y, H, length. For example,
						// the cells "3", "7", "P3-7", "500.1", "300.2", "12.5", "8.0" give row 3,
						// sequence 7, X 500.1, Y 300.2, H 12.5 and all lengths 8.0.
						int row = Integer.parseInt(rs.getCell(0, i).getContents());
						int sequence = Integer.parseInt(rs.getCell(1, i).getContents());
						String pileName = rs.getCell(2, i).getContents();

						//以下是必要数据，不允许缺失
						double designX = Double.parseDouble(rs.getCell(3, i).getContents());
						double designY = Double.parseDouble(rs.getCell(4, i).getContents());
						float designH = Float.parseFloat(rs.getCell(5, i).getContents());
						float displacementLength = Float.parseFloat(rs.getCell(6, i).getContents());

						pileModel.setPileName(pileName.trim());
						pileModel.setRow(row);
						pileModel.setSequence(sequence);

						pileModel.setDesignX(designX);
						pileModel.setDesignY(designY);
						pileModel.setDesignH(designH);
						pileModel.setDpLength(displacementLength);
						// The single length column fills the dp, design and cp lengths alike.
						pileModel.setDesignLength(displacementLength);
						pileModel.setCpLength(displacementLength);

						// This UUID is replaced by a new one when saveData writes the pile.
						pileModel.setUUID(Tools.generateUUID());
						dropData.add(pileModel);
						errFlag = false;
					} catch (Exception ex) {
						// i is the sheet row index, counted from 0 with the header at row 0.
						errorMsg = getResources().getString(R.string.toast_addfail) + "第" + i + "行," + "第" + i + "列错误";
						LogToFile.e(TAG, "readExcelXls:" + ex.getMessage());
						errFlag = true;
						break;
					}

				}
				if (errFlag) {
					ToastUtil.showMsg(getResources().getString(R.string.toast_addfail) + errorMsg);
				} else {
					ToastUtil.showMsg(getResources().getString(R.string.toast_addok));

					pilesData.addAll(dropData);

					// Overrides the dialog's dropCount with the number of imported piles, which
					// saveData stores as the design count.
					dropCount = pilesData.size();
				}
				// Runs on both outcomes so that the list cleared above is redrawn.
				fileImportAdapter.notifyDataSetChanged();
			} else {
				ToastUtil.showMsg(getResources().getString(R.string.toast_addfail));
			}
		} catch (Exception ex) {
			Log.e(TAG, "readExcelXls:" + ex.getMessage());
			ToastUtil.showMsg(getResources().getString(R.string.toast_excel_cannotOpen));
			fileImportAdapter.notifyDataSetChanged();
		} finally {
			// The workbook is closed before the stream it was read from.
			if (rwb != null) {
				rwb.close();
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "Excel IOException:" + e.getMessage());
			}
		}
	}

	public void readExcelAreaXls(String filePath) {
		InputStream is = null;
		Workbook rwb = null;

		try {
			pilesData.clear();
			// Redraws the pile list at once, because a new boundary discards any piles already
			// listed.
			fileImportAdapter.notifyDataSetChanged();
			dropsData.clear();

			is = getContentResolver().openInputStream(fileUri);
			rwb = Workbook.getWorkbook(is);

			Sheet[] sheet = rwb.getSheets();

			if (sheet.length > 0) {
				Sheet rs = sheet[0];

				int Rows = rs.getRows();
				int Cols = rs.getColumns();
				// Boundary points come from columns 1 (X) and 2 (Y). Column 0 is not read. The
				// points of an earlier import and the piles are cleared first, as a new boundary
				// replaces both.
				for (int i = 1; i < Rows; i++) {
					try {
						//跳过空行
						int dCount = 0;
						for (int j = 0; j < Cols; j++) {
							Cell rc = rs.getCell(j, i);
							if (rc.getContents().equals("")) {
								dCount++;
							}
						}
						if (dCount == Cols) {
							continue;
						}
						// A row that fails to parse ends the loop, but the points read before it
						// stay in dropsData, unlike the all-or-nothing pile import.
						if (dCount != Cols) {
							Point2D dropPolygone = new Point2D();
							dropPolygone.setX(Double.parseDouble(rs.getCell(1, i).getContents()));
							dropPolygone.setY(Double.parseDouble(rs.getCell(2, i).getContents()));
							dropsData.add(dropPolygone);
						}
					} catch (Exception ex) {
						LogToFile.e(TAG, "readExcelAreaXls:" + ex.getMessage() + "第" + i + "个");
						break;
					}
				}
				// On success no toast is shown; only the refreshed boundary list signals it.
				dropAreaAdapter.notifyDataSetChanged();
			} else {
				ToastUtil.showMsg(R.string.toast_excel_readError);
			}
		} catch (Exception ex) {
			Log.e(TAG, "readExcelXls:" + ex.getMessage());
			ToastUtil.showMsg(R.string.toast_excel_cannotOpen);
			dropAreaAdapter.notifyDataSetChanged();
		} finally {
			if (rwb != null) {
				rwb.close();
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "Excel IOException:" + e.getMessage());
			}
		}
	}

	/**
	 * data is null for a manual entry or the averaged position from smoothData. Confirming appends
	 * the dialog's PilePointModel to pilesData.
	 */
	private void showDialog(Point3D data) {
		AddPileDialog dialog = new AddPileDialog();
		dialog.setData(data);
		dialog.setCallBack(new AddPileDialog.DialogInputCallBack() {
			@Override
			public void confirm(PilePointModel parma, AddPileDialog addPileDialog) {
				pilesData.add(parma);
				fileImportAdapter.notifyDataSetChanged();

				if (addPileDialog != null)
					addPileDialog.dismissDialog();
			}

			@Override
			public void cancel(AddPileDialog addPileDialog) {
				if (addPileDialog != null)
					addPileDialog.dismissDialog();
			}
		});
		dialog.show();
	}

	/**
	 * Samples the position on a background thread and opens the add dialog with the average on the
	 * UI thread.
	 */
	@SuppressLint("StaticFieldLeak")
	public class smoothData extends AsyncTask<Void, Integer, Point3D> {
		KProgressHUD hud;

		smoothData(KProgressHUD hud) {
			this.hud = hud;
		}

		@Override
		protected void onPreExecute() {
			hud.setLabel(getResources().getString(R.string.toast_smooth));
			hud.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Shows the countdown value that doInBackground publishes.
			hud.updateLabel(String.format(getResources().getString(R.string.toast_smoothcount), values[0]));
			super.onProgressUpdate(values);
		}

		@Override
		protected Point3D doInBackground(Void... voids) {
			List<MouldTrack> apfosData = new ArrayList<>();
			Point3D point3D = new Point3D();
			// Takes up to ten samples of the latest track from the bus, one second apart. A sample
			// that is not an RTK fixed solution is skipped but still takes its second and its
			// countdown step.
			for (int i = 0; i < 10; i++) {
				try {
					if (trackData != null) {
						// 只采集RTK固定解的数据
						if (trackData.getGpsQualitylnd1() == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
							// Adds whatever object trackData holds at that moment; if the bus has
							// not replaced it between passes, the same track counts more than
							// once.
							apfosData.add(trackData);
						}
					}
					// Counts down 10 on the first pass to 1 on the last.
					publishProgress(10 - i);
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
					Log.e(TAG, "smoothData Exception:"+ex.getMessage());
				}
			}

			double xCount = 0;
			double yCount = 0;
			double hCount = 0;
			// Averages the kept samples. For example, three fixed samples with X 10, 11 and 12
			// give x = 33 / 3 = 11.
			for (MouldTrack aData : apfosData) {
				xCount += aData.getMouldX();
				yCount += aData.getMouldY();
				hCount += aData.getMouldH();
			}

			int count = apfosData.size();
			// Avoids dividing by zero. With no fixed sample, the result is the point 0, 0, 0.
			if (count == 0) {
				count = 1;
			}

			point3D.x = xCount / count;
			point3D.y = yCount / count;
			point3D.z = hCount / count;
			return point3D;
		}

		@Override
		protected void onPostExecute(Point3D point3d) {
			hud.dismiss();
			// The dialog opens even when no sample was kept, prefilled with that zero point.
			showDialog(point3d);
		}
	}

	/**
	 * params[0] is the horizontal spacing and params[1] the vertical spacing. Points are gathered
	 * into generated in the background, and pilesData is changed only in onPostExecute on the UI
	 * thread.
	 */
	@SuppressLint("StaticFieldLeak")
	public class scanPolygon extends AsyncTask<Float, Integer, Boolean> {
		KProgressHUD hud;
		List<PilePointModel> generated = new ArrayList<>();

		scanPolygon(KProgressHUD hud) {
			this.hud = hud;
		}

		@Override
		protected void onPreExecute() {
			hud.setLabel(getResources().getString(R.string.toast_generate));
			hud.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			hud.updateLabel(String.format(getResources().getString(R.string.toast_generatecount), values[0]));
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(Float... params) {
			try {
				float frameDistance_x = params[0];
				float frameDistance_y = params[1];

				// Copies the boundary into the array form that dropProcessPlum takes.
				Point2D[] gpsPoint2Ds = new Point2D[dropsData.size()];
				for (int i = 0; i < dropsData.size(); i++) {
					gpsPoint2Ds[i] = dropsData.get(i);
				}

				// Called once for each grid point found; row 2, col 5 yields the name "A2-5". Only
				// name, position, row and sequence are set; saveData adds the UUID and zone
				// fields.
				DropPointManager.dropProcessPlum(gpsPoint2Ds, frameDistance_x, frameDistance_y, new DropPointManager.ITellDropPoint() {
					@Override
					public void notifyDrop(int row, int col, double x, double y) {
						PilePointModel checkPile = new PilePointModel();
						checkPile.setPileName("A" + row + "-" + col);
						checkPile.setDesignX(x);
						checkPile.setDesignY(y);
						checkPile.setRow(row);
						checkPile.setSequence(col);

						generated.add(checkPile);
					}
				});
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage() + "");
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (success) {
				// The list is replaced and refreshed only on success. After an exception the
				// previous piles stay.
				pilesData.clear();
				pilesData.addAll(generated);
				fileImportAdapter.notifyDataSetChanged();
			}
			hud.dismiss();
		}
	}

	@SuppressLint("StaticFieldLeak")
	public class saveData extends AsyncTask<String, Void, Boolean> {
		private String siteInterval;
		private String siteIntervalId;

		private KProgressHUD hud;

		public saveData(KProgressHUD hud) {
			this.hud = hud;
		}

		@Override
		protected void onPreExecute() {
			DialogUtils.showDialog(hud);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			siteInterval = params[0];
			siteIntervalId = params[1];

			// Repeats the empty check for the parameters actually received.
			if (TextUtils.isEmpty(siteInterval) || TextUtils.isEmpty(siteIntervalId)) {
				return false;
			}

			//增加桩区
			PilingZoneModel pilingZoneModel = new PilingZoneModel();
			pilingZoneModel.setSiteIntervalId(siteIntervalId);
			pilingZoneModel.setPilingZoneName(siteInterval);
			pilingZoneModel.setPileDiameter(diameter);

			// Zone type and pile type are fixed here, not taken from any dialog.
			pilingZoneModel.setType(PilingZoneTypeEnum.manully.type);
			pilingZoneModel.setHSpacing(horizontal);
			pilingZoneModel.setVSpacing(vertical);
			pilingZoneModel.setDesignNum(dropCount);
			pilingZoneModel.setMaxLength(dropHeight);
			pilingZoneModel.setMinLength(displacment);

			pilingZoneModel.setPileType(PilingZonePileTypeEnum.CEMENTMIXING.getIndex());

			// insertReal returns the model's values whatever index it is given.
			new PilingZoneDaoImpl().insert(new SqlParam.Builder(PilingZoneModel.class).build(), Strategy.REPLACE, new InsertCallback() {
				@Override
				public ContentValues insertReal(int index) {
					return pilingZoneModel.getContentValues();
				}
			});
			//添加桩点
			for (int i = 0; i < pilesData.size(); i++) {
				final PilePointModel pilePointModel = pilesData.get(i);
				pilePointModel.setSiteIntervalId(siteIntervalId);
				pilePointModel.setPilingZoneName(siteInterval);
				// The rid comes from combine2Rid called with Y first and X second, and its string
				// result is parsed as a long.
				pilePointModel.setRid(Long.parseLong(CutToRid.combine2Rid(pilePointModel.getDesignY(), pilePointModel.getDesignX())));
				pilePointModel.setPileDiameter(diameter);
				pilePointModel.setUUID(Tools.generateUUID());

				new PilePointDaoImpl().insert(new SqlParam.Builder(PilePointModel.class).build(), Strategy.NULL, new InsertCallback() {
					@Override
					public ContentValues insertReal(int index) {
						return pilePointModel.getContentValues();
					}
				});
			}
			// true is returned once every pile has been handed to the DAO.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			DialogUtils.dimissDialog(hud);
			if (success) {
				//新建成功
				ToastUtil.showMsg(getResources().getString(R.string.toast_addok));
				// RESULT_OK tells the caller that a zone was created before the screen closes.
				setResult(RESULT_OK);
				ActivityManager.getInstance().endActivity(NewProjectActivity.this);
			} else {
				ToastUtil.showMsg(getResources().getString(R.string.toast_addfail));
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unbinds with the same TAG key used in onCreate, so the observer stops writing trackData.
		bindBoard(TAG, false);
		super.onDestroy();
	}

	/**
	 * 绑定或解除绑定观察者
	 */
	private void bindBoard(String board, boolean isBind) {
		// When the bus has no mould node or no component, nothing is bound or unbound, and
		// trackData stays as it was.
		MouldNode extend = CanBus.Instance().getMould();
		if (extend != null) {
			MouldComponent extendMould = extend.getMould();
			if (extendMould != null) {
				if (isBind)
					extendMould.bindSubject(board, new MouldObserver() {
						@Override
						public void mouldTrackNotify(MouldTrack mouldTrack) {
							// Each pushed track replaces the previous one; smoothData reads
							// whichever is current.
							trackData = mouldTrack;
						}
					});
				else
					extendMould.unBindSubject(board);
			}
		}
	}
}
