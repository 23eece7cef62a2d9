package com.zaltevio.face.utilities.configs;

public class ApplicationParameters {
  public static final boolean LOG_ON = false;

  // Time to sleep before allow a new session to start (in countdown state)
  public static final long START_COOLDOWN_MILLISECOND = 0;

  // Time to count down before action starts
  public static long GETREADY_COOLDOWN_MILLISECOND_DEFAULT = 0;
  /**
   * Copied once when the class initializes, so later changes to the default field do not reach
   * this value unless it is reassigned.
   */
  public static long GETREADY_COOLDOWN_MILLISECOND = GETREADY_COOLDOWN_MILLISECOND_DEFAULT;

  // Time limitation for the whole liveness test
  public static final long SESSION_TIMEOUT_MILLISECOND = 10000;

  // During countdown, drop first K frames that belongs to last session
  public static final int SESSION_START_DROP_FRAMES = 10;

  // Size of the buffered frames
  public static final int FRAME_BUFFER_CAPACITY = 10;

  // Number of threads saving images
  public static final int SAVE_IMAGE_THREADS = 1;

  // Desired with of the face crop image (the face inner crop) for verification
  public static int FACE_IMAGE_CROP_WIDTH = 300;

  // Desired height of the face crop image for verification
  public static int FACE_IMAGE_CROP_HEIGHT = 400;

  // Width of the face region in FACE_IMAGE_CROP
  public static float FACE_CROP_WIDTH_PERCENT = 1.0f;

  // Position of the top area of the face region
  public static float FACE_VERTICAL_TOP_PERCENT = 0.0f;

  // How to rotate the camera input image before feeding to a face detector (counter
  // clock-wise)
  public static int PRE_ROTATION_DEGREE = 90;

  // The margin when placing the processed face image to get a white bg
  public static int HORIZONTAL_WHITE_MARGIN = 100;

  // In multiple-face detectors, when push to verifier, whether or not to flip the face
  public static boolean FACE_IMAGE_SHOULD_FLIP = false;

  // Candidate action codes
  public static final Integer[] ACTION_CANDIDATE_LIST = {3, 1, 53, 51, 52};

  // Require to do a non-repeat set of actions
  public static boolean NO_DUPLICATE_ACTION = true;

  // Must do certain actions
  public static boolean MUST_DO_EXP = true;
  /**
   * Both flags default to true, so a selected action set is expected to include at least one
   * expression and one pose action.
   */
  public static boolean MUST_DO_POSE = true;

  // Minimum height of face in a returned image
  public static final int REGISTER_IMAGE_MIN_FACE_PIXEL = 140;

  // Upload captured images to server for analysis
  public static boolean UPLOAD_CAPTURED_IMAGES = true;

  // Threahould to stop when no face is detected
  public static int MAX_NO_FACE_FRAME_THRESHOULD = 1000;

  // Verification type
  public static int VERIFY_TYPE = 3;
  /**
   * Accepts 3 to 80 characters drawn only from ASCII letters, digits and underscore, anchored at
   * both ends.
   */
  public static final String USERNAME_PATTERN = "^[A-Za-z0-9_]{3,80}$";

  public static boolean SHOW_FPS = false;
  /**
   * Enables on-screen round-trip timing; FPS and debug text stay off by default.
   */
  public static boolean SHOW_RTT = true;//show time
  public static boolean SHOW_DEBUG_TEXT = false;

  public static boolean SAVE_IMAGE = false;
  /**
   * Only meaningful while SAVE_IMAGE is true; both are off by default.
   */
  public static boolean SAVE_EXTRA_IMAGE_IN_LAST_ACTION = false;

  // JPEG compress quality to save images, higher quality images take more time to save.
  public static final int USER_REGISTRATION_UPLOAD_IMAGE_QUALITY = 80;

  // JPEG compress quality for uploading images to verify users.
  public static final int PAIR_VERIFICATION_IMAGE_QUALITY = 70;

  // The max width of one ID card side image when it is uploaded.
  public static final int ID_CARD_UPLOAD_IMAGE_WIDTH = 1920;

  // Image feature files in this folder will be pair-verified, and saved images as well
  public static final String PAIR_VERIFICATION_IMAGE_PATH = "/sdcard/tmp/pair_verify/";

  public static String STORAGE_PATH = "/sdcard";
  /**
   * Built once from the initial STORAGE_PATH, so reassigning STORAGE_PATH later leaves MODEL_PATH
   * at "/sdcard/models/model2".
   */
  public static String MODEL_PATH = STORAGE_PATH + "/models/model2";
}
