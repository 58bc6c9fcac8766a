/*
 * Shows a building plan drawing with pan and zoom, and draws over it the outlines of child areas,
 * their names, and issues as colored markers or pins. loadPlan finds the drawing by its MD5 in
 * local storage or downloads it. showPlanImage then sets the image, reads its pixel size and loads
 * the child-area outlines and names. That pixel size is what ResolutionConverter uses to map issue
 * positions to and from source coordinates, so it must be known before issues are drawn or
 * created. Taps open a popup for the issues under the finger or create a new issue at that point,
 * and a long press starts a pin drag that creates an issue on release. The mode field decides what
 * onDraw paints and whether touches go to the pin drag or to the zoomable base view, and the
 * listener interfaces pass selections and new issues out to the caller.
 */
package cn.nordalix.buildingqm.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.nordalix.buildingqm.BuildingApplication;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.AreaManager;
import cn.nordalix.buildingqm.biz.manager.FileResourceHelper;
import cn.nordalix.buildingqm.biz.manager.MediaPathManager;
import cn.nordalix.buildingqm.biz.manager.FileDownloadManager;
import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.domain.biz.SubAreaNameBO;
import cn.nordalix.buildingqm.ui.adapter.IssuePopAdapter;
import cn.nordalix.framework.util.AreaLocator;
import cn.nordalix.framework.util.ClickFilter;
import cn.nordalix.framework.util.DisplayUtil;
import cn.nordalix.framework.util.ImageSizeUtil;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.framework.util.NetworkUtil;
import cn.nordalix.framework.util.StringUtil;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.framework.helper.GestureHelper;
import cn.nordalix.framework.widget.NoScrollListView;
import cn.nordalix.inspectionframework.utils.ResolutionConverter;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class PlanView extends SubsamplingScaleImageView {
    private Paint paint = new Paint();
    private Paint boundaryPaint = new Paint();
    private Paint subAreaNamePaint = new Paint();
    private Paint subAreaNameBgPaint = new Paint();
    private TextPaint subAreaNameTextPaint = new TextPaint();
    private int waitAppointColor = 0;
    private int waitRepairColor = 0;
    private int waitAuditColor = 0;
    private int passAuditColor = 0;
    private int recordColor = 0;
    private List<Issue> issues = new ArrayList<>();
    /**
     * Issues bucketed by groupIssuesByPosition. A status-10 issue always sits alone, and any other
     * issue shares a group only with issues at an equal position, so groups of several never hold
     * status 10.
     */
    private ArrayList<ArrayList<Issue>> issueGroups = new ArrayList<>();
    /**
     * Marker radius in pixels (7dp), set in initPaints and also used as the unit for hit tests and
     * popup offsets. It is static, so every instance shares it.
     */
    private static int issueRadius;

    GestureHelper gestureHelper;

    private Area area;
    private List<Area> areas;
    private List<SubAreaNameBO> subAreaNames;
    private HashMap<Long, List<PointF>> pointsByAreaId;

    private Point drawingSize;

    private PopupWindow popupWindow;
    private View popupView;
    private NoScrollListView issueListView;
    private LinearLayout moreIssueLayout;
    private IssuePopAdapter issueAdapter;
    OnCircleClickListener circleClickListener;
    OnAddOrEditIssueListener addOrEditIssueListener;

    /**
     * anchorX, anchorY用于确定锚点在图钉图像中的位置：图像左上角为0~1
     */
    private float pinAnchorX = 0.5f, pinAnchorY = 0.8f;
    private Bitmap pinBitmap;
    /**
     * Source-image coordinate of the finger while a pin is dragged; drawPinPreview draws the
     * bitmap above it.
     */
    private PointF pinPosition;
    private Paint pinPaint;
    /**
     * Bitmap used for every pin after the first one in pinPositionList.
     */
    private Bitmap multiMarkBitmap;

    // 1: 显示隐患, 2: 拖动图钉, 3: 已放置图钉
    private int mode = 1;
    private boolean issueClickable = true;
    private boolean addEditEnabled = true;
    private boolean multiMarkEnabled;
    private boolean isShowIssueByPin = false;
    /**
     * Issues whose positions are shown as pins in mode 3; the first one gets pinBitmap.
     */
    private List<Issue> pinPositionList = new ArrayList<>();

    public PlanView(Context context) {
        this(context, null);
    }

    public PlanView(Context context, AttributeSet attr) {
        super(context, attr);
        // Taps and long presses go through GestureHelper first; onTouchEvent hands an event to the
        // base class only when the helper does not consume it.
        gestureHelper = new GestureHelper(getContext(), new GestureHelper.GestureListener() {
            @Override
            public boolean onSingleTap(MotionEvent e) {
                // Ignored until the image is ready, because viewToSourceCoord needs a loaded
                // image, and also when ClickFilter reports a fast repeat.
                if (PlanView.this.isReady() && !ClickFilter.isFastDoubleClick()) {
                    PointF sourcePoint = PlanView.this.viewToSourceCoord(e.getX(), e.getY());
                    LogUtil.debug("planview click on source: (" + sourcePoint.x + "," + sourcePoint.y + ")");
                    LogUtil.debug("planview click on view: (" + e.getX() + "," + e.getY() + ")");
                    if (issueClickable) {
                        // A tap near existing markers opens the popup. Only a tap that hits no
                        // marker and lies horizontally inside the drawing creates a new issue.
                        if (!handleIssueClick(sourcePoint)) {
                            if (addEditEnabled && sourcePoint.x > 0
                                    && sourcePoint.x < getSWidth()) {
                                handleAddIssue(sourcePoint);
                            }
                        }
                    } else if (addEditEnabled && isPointInPlan(sourcePoint)) {
                        handleAddIssue(sourcePoint);
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press starts a pin drag (mode 2) unless multi-mark is on.
                if (PlanView.this.isReady() && addEditEnabled && !multiMarkEnabled) {
                    PointF sourcePoint = PlanView.this.viewToSourceCoord(e.getX(), e.getY());
                    if (sourcePoint.x > 0 && sourcePoint.x < getSWidth()) {
                        startPinMode(sourcePoint);
                    }
                }
            }
        }, 200);
    }

    public void setIssueList(List<Issue> issueList) {
        // A new list returns the view to issue markers and turns pin-style display off, so
        // setIsShowIssueByPin must be called after this to take effect.
        this.mode = 1;
        this.isShowIssueByPin = false;
        this.issues = issueList;
        groupIssuesByPosition();
        invalidate();
    }

    public List<Issue> getPinPositionList() {
        return pinPositionList;
    }

    public void setOnlyOnePinPosition(Issue issue) {
        pinPositionList.clear();
        pinPositionList.add(issue);
        invalidate();
    }

    public void addPinPosition(Issue issue) {
        pinPositionList.add(issue);
        invalidate();
    }

    public void addPinPositions(List<Issue> issues) {
        pinPositionList.addAll(issues);
        invalidate();
    }

    /**
     * Drops every pin without redrawing.
     */
    public void resetPinPositions() {
        pinPositionList.clear();
    }

    /**
     * Drops every pin and shows the issue markers again.
     */
    public void clearPinPosition() {
        pinPositionList.clear();
        showIssues();
    }

    public void keepOnlyFirstPinPosition() {
        // With zero or one pin nothing changes and no redraw happens.
        if (pinPositionList.size() > 1) {
            Issue pinPosition = pinPositionList.get(0);
            pinPositionList.clear();
            pinPositionList.add(pinPosition);
            invalidate();
        }
    }

    /**
     * Example: A(5,5,status 20), B(5,5,status 30), C(5,5,status 10) and D(7,7,status 20) give the
     * groups [A,B], [C] and [D]. Each issue is removed from a working copy, so it lands in exactly
     * one group.
     */
    private void groupIssuesByPosition() {
        if (issues != null) {
            issueGroups.clear();
            ArrayList<Issue> issuesClone = new ArrayList<>(issues);
            while (issuesClone.size() > 0) {
                Issue issue = issuesClone.remove(0);
                ArrayList<Issue> group = new ArrayList<>();
                group.add(issue);
                // Status-10 issues never gather others, and the inner check keeps them out of
                // other groups.
                if (issue.getStatus() != 10) {
                    for (Iterator<Issue> iterator = issuesClone.iterator(); iterator.hasNext(); ) {
                        Issue issue1 = iterator.next();
                        if (issue1.getStatus() != 10
                                && issue1.getPos_x().equals(issue.getPos_x())
                                && issue1.getPos_y().equals(issue.getPos_y())) {
                            group.add(issue1);
                            iterator.remove();
                        }
                    }
                }
                issueGroups.add(group);
            }
        }
    }

    public void loadPlan(Area area, OnPlanLoadListener listener) {
        this.area = area;
        // Paints and colors are set up first, even on the failure paths, and the pin bitmaps are
        // decoded again on each call.
        initPaints();
        // With no area or no drawing MD5 there is nothing to look up, so a toast is shown and the
        // listener gets onLoadFailed.
        if (this.area == null || TextUtils.isEmpty(this.area.getDrawing_md5())) {
            ToastUtil.show(getContext(), R.string.can_not_find_plan_file);
            notifyPlanLoadFailed(listener);
            return;
        }

        FileResourceHelper fileResourceHelper = FileResourceHelper.getInstance();
        // A local copy found by MD5 is used only if the path names an existing regular file;
        // otherwise the drawing is fetched.
        String localPath = fileResourceHelper.getPathByMd5(this.area.getDrawing_md5());
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            if (file.exists() && file.isFile()) {
                showPlanImage(localPath, listener);
                return;
            }
        }

        // A download is attempted only when a network connection is reported.
        boolean isCurrentProject = NetworkUtil.isConnected(BuildingApplication.getContext());
        if (isCurrentProject) {
            // The download runs on an IO thread and the result comes back on the main thread,
            // where showPlanImage can touch the view. A null path becomes an empty string, so a
            // missing file and a thrown error both end in onLoadFailed.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    String absolutePath = MediaPathManager.getInstance()
                            .getMediaDirectory(1, 0);
                    String path = FileDownloadManager.getInstance()
                            .downloadImage(PlanView.this.area.getDrawing_md5(), absolutePath);
                    e.onNext(path != null ? path : "");
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String path) {
                            if (!TextUtils.isEmpty(path)) {
                                showPlanImage(path, listener);
                            } else {
                                notifyPlanLoadFailed(listener);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            notifyPlanLoadFailed(listener);
                        }
                    });
        }
    }

    /**
     * Removes the drawing together with the area it belongs to, its outlines and sub-area names.
     */
    public void clearPlan() {
        area = null;
        pointsByAreaId = null;
        subAreaNames = null;
        // recycle releases the image held by the base view; the issues and pins held by this view
        // are kept.
        recycle();
    }

    private void showPlanImage(String path, OnPlanLoadListener listener) {
        // Order matters here. drawingSize must be read before loadAreas, which needs it to place
        // sub-area names, and before any issue position is converted.
        setImage(ImageSource.uri(path));

        drawingSize = ImageSizeUtil.getImageSize(path);
        loadAreas();
        pointsByAreaId = AreaManager.getInstance().getChildAreaLocations(area.getId());

        // Raises the zoom limit for small drawings. A 1000x2000 screen and a 200x400 drawing give
        // 5 and 5; if both reach the current max scale, the larger value plus 2 (here 7) becomes
        // the new limit. A zero dimension skips this step, so nothing is divided by zero.
        if (drawingSize.x != 0 && drawingSize.y != 0) {
            float scaleW = DisplayUtil.getScreenWidth(getContext()) / drawingSize.x;
            float scaleH = DisplayUtil.getScreenHeight(getContext()) / drawingSize.y;
            if (scaleW >= getMaxScale() && scaleH >= getMaxScale()) {
                setMaxScale(scaleW > scaleH ? scaleW + 2 : scaleH + 2);
            }
        }

        if (listener != null) {
            listener.onLoadSuccess();
        }
    }

    private void notifyPlanLoadFailed(OnPlanLoadListener listener) {
        if (listener != null) {
            listener.onLoadFailed();
        }
    }

    /**
     * Reads the status colors and sizes from resources and sets up the outline and label paints.
     * It also recomputes drawingSize and the max scale when a local copy exists, then decodes the
     * pin bitmaps.
     */
    private void initPaints() {
        // 隐患
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        waitAppointColor = getContext().getResources().getColor(R.color.issue_status_wait_appoint);
        waitRepairColor = getContext().getResources().getColor(R.color.issue_status_wait_repair);
        waitAuditColor = getContext().getResources().getColor(R.color.issue_status_wait_audit);
        passAuditColor = getContext().getResources().getColor(R.color.issue_status_pass_audit);
        recordColor = getContext().getResources().getColor(R.color.issue_status_record);
        issueRadius = DisplayUtil.dpToPxInt(getContext(), 7);

        // 区域边界
        boundaryPaint.setStyle(Paint.Style.STROKE);
        boundaryPaint.setColor(Color.RED);
        boundaryPaint.setStrokeWidth(DisplayUtil.dpToPx(getContext(), 1));

        // 子区域名字
        subAreaNamePaint.setAntiAlias(true);
        subAreaNamePaint.setStyle(Paint.Style.FILL);
        subAreaNamePaint.setColor(getResources().getColor(R.color.plan_sub_area_name));
        subAreaNamePaint.setTextSize(DisplayUtil.dpToPx(getContext(), 8));
        subAreaNameBgPaint.setStyle(Paint.Style.FILL);
        subAreaNameBgPaint.setColor(getResources().getColor(R.color.plan_sub_area_name_bg));
        // The text paint copies the label paint; drawSubAreaNames copies it again after changing
        // the size.
        subAreaNameTextPaint.set(subAreaNamePaint);

        // Repeats the max-scale check from showPlanImage when the drawing is already on disk.
        if (area != null) {
            String localPath = FileResourceHelper.getInstance().getPathByMd5(area.getDrawing_md5());
            if (!StringUtil.isEmpty(localPath)) {
                drawingSize = ImageSizeUtil.getImageSize(localPath);

                if (drawingSize.x != 0 && drawingSize.y != 0) {
                    float scaleW = DisplayUtil.getScreenWidth(getContext()) / drawingSize.x;
                    float scaleH = DisplayUtil.getScreenHeight(getContext()) / drawingSize.y;
                    if (scaleW >= getMaxScale() && scaleH >= getMaxScale()) {
                        setMaxScale(scaleW > scaleH ? scaleW + 2 : scaleH + 2);
                    }
                }
            }
        }

        // 图钉
        pinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.planview_pin);
        pinPosition = new PointF();
        pinPaint = new Paint();
        pinPaint.setAntiAlias(true);
        multiMarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.multi_mark_pin);
    }

    /**
     * Sub-area names are rebuilt only when both the child list and drawingSize exist; otherwise
     * the earlier names stay in place.
     */
    private void loadAreas() {
        areas = AreaManager.getInstance().getChildAreaList(area.getId());
        if (areas != null && drawingSize != null) {
            subAreaNames = AreaManager.getInstance().buildSubAreaNames(areas, drawingSize);
        }
    }

    public void setIssueClickable(boolean issueClickable) {
        this.issueClickable = issueClickable;
    }

    public void setAddAndEditIssueEnable(boolean enable) {
        addEditEnabled = enable;
    }

    public void setMultiMarkEnable(boolean enable) {
        multiMarkEnabled = enable;
    }

    /**
     * The bounds are strict, so a point exactly on the image edge counts as outside.
     */
    private boolean isPointInPlan(PointF point) {
        return point.x > 0 && point.x < getSWidth()
                && point.y > 0 && point.y < getSHeight();
    }

    /**
     * Returns true whenever the gesture helper or the pin drag handles the event. Only outside
     * mode 2 does an unconsumed event reach the base class for pan and zoom, so panning is off
     * while a pin is dragged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean done = true;
        if (!gestureHelper.onTouchEvent(event)) {
            if (mode == 2) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Switches to mode 3 before adding, so the placed pins show. The issue
                        // point is taken pinAnchorY of the bitmap height above the finger, for
                        // example 80 px above it for a 100 px bitmap.
                        mode = 3;
                        invalidate();
                        handleAddIssue(viewToSourceCoord(event.getX(), event.getY() - pinBitmap.getHeight() * pinAnchorY));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        PointF point = viewToSourceCoord(event.getX(), event.getY());
                        // 防止图钉移出可视范围
                        PointF pp = new PointF(point.x, point.y);
                        // The pin keeps its last position if the finger is within half a bitmap
                        // height of the view top or outside the drawing horizontally.
                        if (!(event.getY() < pinBitmap.getHeight() / 2) && !(pp.x < 0) && !(pp.x > getSWidth())) {
                            pinPosition = pp;
                        }
                        invalidate();
                        break;
                }
            } else {
                done = super.onTouchEvent(event);
            }
        }
        return done;
    }

    private void handleAddIssue(PointF point) {
        // Without a listener the new issue has nowhere to go, so nothing happens.
        if (addOrEditIssueListener == null) {
            return;
        }

        Issue newIssue = new Issue();
        // The stored position is converted from source pixels using drawingSize; drawing reverses
        // this mapping with toReferencePointF.
        Point position = ResolutionConverter.toDevicePoint(point, drawingSize);
        newIssue.setPos_x(position.x);
        newIssue.setPos_y(position.y);
        // The issue belongs to the child area whose outline contains the point, or else to the
        // plan's own area. hasArea tells the listener which case applied.
        Long areaId = findAreaIdAt(point);
        if (areaId != null) {
            newIssue.setArea_id(areaId);
        } else {
            newIssue.setArea_id(area.getId());
        }
        // Switches to mode 3 before calling out, so pins stay visible while the caller edits the
        // issue.
        showPinPositions();
        if (multiMarkEnabled) {
            addOrEditIssueListener.onMultiMarkIssue(newIssue, areaId != null);
        } else {
            addOrEditIssueListener.onAddOrEditIssue(newIssue, areaId != null);
        }
    }

    /**
     * AreaLocator reports -1 when no outline contains the point, and that case and missing
     * outlines both map to null.
     */
    private Long findAreaIdAt(PointF point) {
        if (pointsByAreaId != null) {
            long areaId = AreaLocator.findAreaId(point, pointsByAreaId);
            if (areaId != -1) {
                return areaId;
            }
        }
        return null;
    }

    /**
     * Collects every issue whose marker lies within two radii of the tap, measured in view pixels.
     * With issueRadius 14, scale 2 and a source distance of 10, d becomes 20, which is below 28,
     * so the issue is a hit. Issues without a position are skipped.
     */
    private boolean handleIssueClick(PointF sourcePoint) {
        boolean done = false;
        ArrayList<Issue> issueList = new ArrayList<>();
        for (Issue issue : issues) {
            if (issue.getPos_x() != null && issue.getPos_y() != null) {
                PointF target = ResolutionConverter
                        .toReferencePointF(new Point(issue.getPos_x(), issue.getPos_y()), drawingSize);
                int d = getDistance(sourcePoint, target);
                // Source distance times scale gives the distance on screen, so the hit area keeps
                // the same size at any zoom. The int result is truncated.
                d *= getScale();
                if (d < issueRadius * 2) {
                    issueList.add(issue);
                }
            }
        }
        if (issueList.size() > 0) {
            done = true;
            showIssuePopup(issueList);
        }
        return done;
    }

    /**
     * The popup and its list are built once and reused. Each call only refills the list,
     * repositions the popup and rebinds the click on the whole popup.
     */
    private void showIssuePopup(ArrayList<Issue> issueList) {
        final Issue firstIssue = issueList.get(0);
        // The popup is anchored to the first hit issue, although other hits may lie up to two
        // radii away.
        PointF viewPoint = sourceToViewCoord(ResolutionConverter.toReferencePointF(new Point(firstIssue.getPos_x(), firstIssue.getPos_y()), drawingSize));
        if (popupWindow == null) {
            popupView = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_issue_introduce, null);
            popupWindow = new PopupWindow(popupView,
                    DisplayUtil.getScreenWidth(getContext()) * 3 / 4,
                    WindowManager.LayoutParams.WRAP_CONTENT, true);
            // 设置允许在外点击消失
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // 这个是为了点击“返回Back”也能使其消失,并且并不会影响你的背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

            issueListView = (NoScrollListView) popupView.findViewById(R.id.nslv_issue);
            moreIssueLayout = (LinearLayout) popupView.findViewById(R.id.ll_more_issue);
            moreIssueLayout.getChildAt(0).getBackground().setLevel(5);
            issueAdapter = new IssuePopAdapter(getContext(), null);
            issueListView.setAdapter(issueAdapter);
            issueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (circleClickListener != null) {
                        Issue issue = (Issue) parent.getItemAtPosition(position);
                        circleClickListener.onIssueSelected(issue);
                    }
                    popupWindow.dismiss();
                }
            });
        }
        ArrayList<Issue> tempList = new ArrayList<>();
        // At most three issues are listed, and the "more" row is shown only when there are more
        // than three.
        if (issueList.size() > 3) {
            tempList.addAll(issueList.subList(0, 3));
            moreIssueLayout.setVisibility(View.VISIBLE);
        } else {
            tempList.addAll(issueList);
            moreIssueLayout.setVisibility(View.GONE);
        }
        issueAdapter.setData(tempList);
        int[] locations = new int[2];
        this.getLocationInWindow(locations);
        int y;
        // Centered horizontally on the marker in window coordinates. The popup goes above the
        // marker when the marker sits in the lower half of the view and below it otherwise, with a
        // gap of two radii.
        int x = locations[0] + (int) viewPoint.x - popupWindow.getWidth() / 2;
        if (viewPoint.y > this.getHeight() / 2) {
            // The popup height is known only after measure, and it must be subtracted to place the
            // popup above the marker.
            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            y = locations[1] + (int) viewPoint.y - issueRadius * 2 - popupView.getMeasuredHeight();
        } else {
            y = locations[1] + (int) viewPoint.y + issueRadius * 2;
        }
        popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, x, y);

        // Rebound on each call so the listener gets this call's first issue.
        popupView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circleClickListener != null) {
                    circleClickListener.onIssueGroupSelected(firstIssue);
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Euclidean distance rounded to the nearest int; (0,0) and (3,4) give 5.
     */
    private int getDistance(PointF PA, PointF PB) {
        float X = PA.x - PB.x;
        float Y = PA.y - PB.y;
        return (int) (Math.sqrt(X * X + Y * Y) + 0.5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Once the image is ready, outlines and sub-area names are drawn in every mode, and mode
        // then picks markers, the dragged pin or the placed pins.
        super.onDraw(canvas);

        if (isReady()) {
            drawBoundaries(canvas);
            drawSubAreaNames(canvas);
            if (mode == 1) {
                drawIssues(canvas);
            } else if (mode == 2) {
                drawPinPreview(canvas);
            } else if (mode == 3) {
                drawPinPositions(canvas);
            }
        }
    }

    /**
     * Each child area's points are converted to view coordinates on every frame, so the outlines
     * follow pan and zoom. Each outline is stroked as a closed polygon in red.
     */
    private void drawBoundaries(Canvas canvas) {
        if (pointsByAreaId != null) {
            for (List<PointF> points : pointsByAreaId.values()) {
                Path path = new Path();
                for (int i = 0; i < points.size(); i++) {
                    PointF p = sourceToViewCoord(points.get(i));
                    if (i == 0) {
                        path.moveTo(p.x, p.y);
                    } else {
                        path.lineTo(p.x, p.y);
                    }
                }
                path.close();
                canvas.drawPath(path, boundaryPaint);
            }
        }
    }

    private void drawSubAreaNames(Canvas canvas) {
        // Label size follows zoom. scale counts from 1 at minimum zoom, so text is 8dp there and
        // 16dp one step in, and it stays at 24dp from 3 on.
        float scale = getScale() - getMinScale() + 1;
        if (scale <= 3.0f) {
            subAreaNamePaint.setTextSize(DisplayUtil.dpToPx(getContext(), 8 * scale));
        } else {
            subAreaNamePaint.setTextSize(DisplayUtil.dpToPx(getContext(), 24));
        }
        subAreaNameTextPaint.set(subAreaNamePaint);
        if (subAreaNames != null) {
            for (SubAreaNameBO subAreaName : subAreaNames) {
                PointF viewPoint = sourceToViewCoord(subAreaName.getCenter());
                Paint.FontMetrics metrics = new Paint.FontMetrics();
                subAreaNamePaint.getFontMetrics(metrics);
                String text = subAreaName.getName();
                float textWidth = subAreaNamePaint.measureText(text);
                // A name fits on one line when it is narrower than the area width on screen. It is
                // then centered on the area center, with its baseline shifted down by half the
                // text height, over a background 5 px wider on each side.
                if (textWidth < subAreaName.getAreaWidth() * getScale()) {
                    viewPoint.x = viewPoint.x - textWidth / 2;
                    viewPoint.y = viewPoint.y + (metrics.bottom - metrics.top) / 2;
                    canvas.drawRect(viewPoint.x - 5,
                            viewPoint.y + metrics.top,
                            viewPoint.x + textWidth + 5,
                            viewPoint.y + metrics.bottom,
                            subAreaNameBgPaint);
                    canvas.drawText(text, viewPoint.x, viewPoint.y, subAreaNamePaint);
                } else if (textWidth > subAreaName.getAreaWidth() * getScale()
                        && textWidth < subAreaName.getAreaWidth() * getScale() * 2) {
                    String textLeft = text.substring(0, text.length() / 2);
                    String textRight = text.substring(text.length() / 2);
                    float textLeftWidth = subAreaNamePaint.measureText(textLeft);
                    float textRightWidth = subAreaNamePaint.measureText(textRight);
                    float viewPointX = viewPoint.x - textLeftWidth / 2;
                    float viewPointX1 = viewPoint.x - textRightWidth / 2;
                    float viewPointY = viewPoint.y - (metrics.bottom - metrics.top) / 2;
                    float viewPointY1 = viewPoint.y + (metrics.bottom - metrics.top) / 2;
                    canvas.drawRect(viewPointX - 5,
                            viewPointY + metrics.top,
                            viewPointX + textLeftWidth + 5,
                            viewPointY + metrics.bottom,
                            subAreaNameBgPaint);
                    canvas.drawRect(viewPointX1 - 5,
                            viewPointY1 + metrics.top,
                            viewPointX1 + textRightWidth + 5,
                            viewPointY1 + metrics.bottom,
                            subAreaNameBgPaint);
                    canvas.drawText(textLeft, viewPointX, viewPointY, subAreaNamePaint);
                    canvas.drawText(textRight, viewPointX1, viewPointY1, subAreaNamePaint);
                }
            }
        }
    }

    /**
     * Single issues are drawn in their status color, and groups of several go to drawIssueGroup.
     */
    private void drawIssues(Canvas canvas) {
        if (issueGroups.size() > 0) {
            for (ArrayList<Issue> group : issueGroups) {
                if (group.size() == 1) {
                    final Issue issue = group.get(0);
                    if (issue.getPos_x() != null || issue.getPos_y() != null) {
                        // A status not listed keeps whatever color the paint last had.
                        switch (issue.getStatus()) {
                            case 10://已记录
                                paint.setColor(recordColor);
                                break;
                            case 20://待指派
                                paint.setColor(waitAppointColor);
                                break;
                            case 30://待整改
                                paint.setColor(waitRepairColor);
                                break;
                            case 50://待复查
                                paint.setColor(waitAuditColor);
                                break;
                            case 60://已通过
                                paint.setColor(passAuditColor);
                                break;
                        }
                        PointF position = sourceToViewCoord(ResolutionConverter
                                .toReferencePointF(new Point(issue.getPos_x(), issue.getPos_y()), drawingSize));
                        // In pin display, issues with both coordinates at or below zero are
                        // skipped. The pin's bottom edge sits on the point, centered by
                        // pinAnchorX.
                        if (isShowIssueByPin) {
                            if (issue.getPos_x() <= 0 && issue.getPos_y() <= 0) {
                                continue;
                            }
                            canvas.drawBitmap(pinBitmap,
                                    position.x - pinBitmap.getWidth() * pinAnchorX,
                                    position.y - pinBitmap.getHeight(),
                                    pinPaint);
                        } else {
                            // Status 10 is drawn as a square with sides of two radii, and other
                            // statuses as circles.
                            if (issue.getStatus() == 10) {//已记录
                                canvas.drawRect(
                                        position.x - issueRadius, position.y - issueRadius,
                                        position.x + issueRadius, position.y + issueRadius,
                                        paint);
                            } else {
                                canvas.drawCircle(position.x, position.y, issueRadius, paint);
                            }
                        }
                    }
                } else {
                    drawIssueGroup(canvas, group);
                }
            }
        }
    }

    /**
     * A group's markers share one position, so the circle is split into equal wedges, one per
     * distinct status. Three statuses give 120-degree wedges starting at 0, 120 and 240. The pie
     * is drawn once per issue at that same place, and status 10 never appears here because
     * grouping keeps it alone.
     */
    private void drawIssueGroup(Canvas canvas, ArrayList<Issue> group) {
        HashSet<Integer> set = new HashSet<>();
        for (Issue issue : group) {
            set.add(issue.getStatus());
        }
        for (Issue issue : group) {
            if (issue.getPos_x() != null || issue.getPos_y() != null) {
                PointF position = sourceToViewCoord(ResolutionConverter
                        .toReferencePointF(new Point(issue.getPos_x(), issue.getPos_y()), drawingSize));
                RectF oval = new RectF(position.x - issueRadius, position.y - issueRadius,
                        position.x + issueRadius, position.y + issueRadius);
                Object[] objects = set.toArray();
                int degree = 360 / objects.length;
                for (int i = 0; i < objects.length; i++) {
                    switch ((int) objects[i]) {
                        case 20: //待指派
                            paint.setColor(waitAppointColor);
                            break;
                        case 30: //待整改
                            paint.setColor(waitRepairColor);
                            break;
                        case 50: //待复查
                            paint.setColor(waitAuditColor);
                            break;
                        case 60: //已通过
                            paint.setColor(passAuditColor);
                            break;
                    }
                    canvas.drawArc(oval, degree * i, degree, true, paint);
                }
            }
        }
    }

    public void setOnCircleClickListener(OnCircleClickListener listener) {
        this.circleClickListener = listener;
    }

    public void setOnAddOrEditIssueListener(OnAddOrEditIssueListener listener) {
        this.addOrEditIssueListener = listener;
    }

    /**
     * Takes effect at the next redraw, and setIssueList turns it off again.
     */
    public void setIsShowIssueByPin(boolean isShowIssueByPin) {
        this.isShowIssueByPin = isShowIssueByPin;
    }

    public void showIssues() {
        mode = 1;
        invalidate();
    }

    private void startPinMode(PointF point) {
        this.mode = 2;
        // Holds the press point in source coordinates; onTouchEvent updates it while the finger
        // moves.
        this.pinPosition = point;
        invalidate();
    }

    public void showPinPositions() {
        mode = 3;
        invalidate();
    }

    private void drawPinPreview(Canvas canvas) {
        if (pinPosition != null && pinBitmap != null) {
            // The bitmap's top is drawn a full height plus pinAnchorY of its height above the
            // finger, so the finger does not cover it. For a 100 px bitmap the top is 180 px above
            // the touch.
            PointF position = sourceToViewCoord(pinPosition);
            canvas.drawBitmap(pinBitmap,
                    position.x - pinBitmap.getWidth() * pinAnchorX,
                    position.y - pinBitmap.getHeight() * (1 + pinAnchorY),
                    pinPaint);
        }
    }

    private void drawPinPositions(Canvas canvas) {
        // Positions come from each issue's stored device point, converted back to source and then
        // view coordinates. The first pin uses pinBitmap and the rest use multiMarkBitmap, each
        // with its bottom edge on the point.
        for (int i = 0; i < pinPositionList.size(); i++) {
            Issue issue = pinPositionList.get(i);
            PointF viewPoint = sourceToViewCoord(ResolutionConverter
                    .toReferencePointF(new Point(issue.getPos_x(), issue.getPos_y()), drawingSize));
            float left = viewPoint.x - pinBitmap.getWidth() * pinAnchorX;
            float top = viewPoint.y - pinBitmap.getHeight();
            if (i == 0) {
                canvas.drawBitmap(pinBitmap, left, top, pinPaint);
            } else {
                canvas.drawBitmap(multiMarkBitmap, left, top, pinPaint);
            }
        }
    }

    /**
     * Receives the issue chosen in the popup list, or the first issue when the popup itself is
     * tapped.
     */
    public interface OnCircleClickListener {

        void onIssueSelected(Issue issue);

        void onIssueGroupSelected(Issue issue);
    }

    public interface OnAddOrEditIssueListener {

        void onAddOrEditIssue(Issue issue, boolean hasArea);

        void onMultiMarkIssue(Issue issue, boolean hasArea);
    }

    public interface OnPlanLoadListener {

        void onLoadSuccess();

        void onLoadFailed();
    }
}
