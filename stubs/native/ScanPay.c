/*
 * Stand-in: libScanPay, the native engine of the ScanPay SDK (the natives of
 * scanpay.it.engine.Engine). Plain image arithmetic on the NV21 preview frames it is given, no
 * real OCR:
 * - the guide frame is a rectangle centred in the frame, of the size initialize's last two
 *   numbers give (300x200, the card shape the scan screen draws), turned a quarter turn while the
 *   orientation code says the card is held upright (bit 0x80: LEFT or RIGHT);
 * - detectCard looks, in a band along each border of the guide frame, for a luminance step (a
 *   card edge) in most columns or rows: bits 0x80 top, 0x40 bottom, 0x20 right, 0x10 left; the
 *   frame in which all four are seen is kept; turnOnFlash advises the torch when the guide frame
 *   is dark;
 * - wrapCard resamples the kept guide frame to a 445x276 card picture; scanCard finds the line
 *   with the most print on it and, when there is print, derives from the picture's bytes a card
 *   number (Visa, Mastercard or Amex, with a valid Luhn check digit), an expiry date (MMYY, from
 *   next year on) and the positions of the digit groups on that line;
 * - getCleanCardImage gives the card picture in grey, getBlurredCardImage the same blurred.
 * Handles are slots of a fixed table; every call on an unknown or released handle does nothing.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define SLOTS 32
#define CARD_W 445
#define CARD_H 276
#define BAND 4            /* pixels compared on each side of a border */
#define SLACK 12          /* how far from the guide's border a card edge may lie */
#define EDGE_STEP 40      /* mean luminance step that makes an edge */
#define DARK 50           /* mean luminance under which the torch is advised */
#define PRINT 6           /* mean step along a line that counts as print */
#define BLUR 8            /* radius of the blur */

typedef struct {
    int used;
    int width, height, guideW, guideH;
    unsigned char *kept;  /* luminance of the frame whose four edges were seen */
    unsigned char *card;  /* the card picture, CARD_W x CARD_H */
    int keptCode, inFrame, wrapped, found, torch;
    char number[17];
    char date[8];
    jint box[8];
} Context;

static Context slots[SLOTS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static Context *context(jlong handle) {
    if (handle < 1 || handle > SLOTS || !slots[handle - 1].used) {
        return NULL;
    }
    return &slots[handle - 1];
}

static void guide(const Context *c, int code, int *x0, int *y0, int *w, int *h) {
    int upright = (code & 0x80) != 0;
    *w = upright ? c->guideH : c->guideW;
    *h = upright ? c->guideW : c->guideH;
    *x0 = (c->width - *w) / 2;
    *y0 = (c->height - *h) / 2;
}

/* Largest mean step between BAND pixels before and after a position along (dx, dy), over the
 * positions within SLACK of (x, y). */
static int step(const unsigned char *y, int stride, int x, int yy, int dx, int dy, int w, int h) {
    int best = 0;
    for (int d = -SLACK; d <= SLACK; d++) {
        int px = x + d * dx, py = yy + d * dy, in = 0, out = 0;
        if (px - BAND * dx < 0 || py - BAND * dy < 0 || px + BAND * dx >= w || py + BAND * dy >= h) {
            continue;
        }
        for (int k = 0; k < BAND; k++) {
            in += y[(py + k * dy) * stride + px + k * dx];
            out += y[(py - (k + 1) * dy) * stride + px - (k + 1) * dx];
        }
        int diff = abs(in - out) / BAND;
        if (diff > best) {
            best = diff;
        }
    }
    return best;
}

/* Whether most points along one border show an edge. (x, y) walks along (ax, ay) for n points;
 * the step is measured across it along (dx, dy). */
static int edge(const Context *c, const unsigned char *y, int x, int yy, int ax, int ay, int n, int dx, int dy) {
    int seen = 0, tried = 0;
    for (int i = n / 8; i < n - n / 8; i += 2, tried++) {
        if (step(y, c->width, x + i * ax, yy + i * ay, dx, dy, c->width, c->height) >= EDGE_STEP) {
            seen++;
        }
    }
    return tried > 0 && seen * 10 >= tried * 7;
}

static uint64_t hash(const unsigned char *bytes, size_t n) {
    uint64_t h = 1469598103934665603ULL;
    for (size_t i = 0; i < n; i++) {
        h = (h ^ (bytes[i] >> 4)) * 1099511628211ULL;
    }
    return h;
}

static char luhnCheckDigit(const char *digits, int n) {
    int sum = 0;
    for (int i = n - 1, doubled = 1; i >= 0; i--, doubled = !doubled) {
        int d = digits[i] - '0';
        if (doubled) {
            d *= 2;
            if (d > 9) d -= 9;
        }
        sum += d;
    }
    return (char) ('0' + (10 - sum % 10) % 10);
}

JNIEXPORT jboolean JNICALL Java_scanpay_it_engine_Engine_canLaunchSDK(JNIEnv *env, jclass cls) {
    return JNI_TRUE;
}

JNIEXPORT jlong JNICALL Java_scanpay_it_engine_Engine_initialize(JNIEnv *env, jobject self,
        jint width, jint height, jint guideW, jint guideH) {
    jlong handle = 0;
    if (width <= 0 || height <= 0 || guideW <= 0 || guideH <= 0 || guideW > width || guideH > height) {
        return 0;
    }
    pthread_mutex_lock(&lock);
    for (int i = 0; i < SLOTS && handle == 0; i++) {
        if (!slots[i].used) {
            Context *c = &slots[i];
            memset(c, 0, sizeof *c);
            c->kept = malloc((size_t) width * height);
            c->card = malloc(CARD_W * CARD_H);
            if (c->kept && c->card) {
                c->used = 1;
                c->width = width;
                c->height = height;
                c->guideW = guideW;
                c->guideH = guideH;
                handle = i + 1;
            } else {
                free(c->kept);
                free(c->card);
            }
        }
    }
    pthread_mutex_unlock(&lock);
    return handle;
}

JNIEXPORT void JNICALL Java_scanpay_it_engine_Engine_release(JNIEnv *env, jobject self, jlong handle) {
    pthread_mutex_lock(&lock);
    Context *c = context(handle);
    if (c) {
        free(c->kept);
        free(c->card);
        memset(c, 0, sizeof *c);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jchar JNICALL Java_scanpay_it_engine_Engine_detectCard(JNIEnv *env, jobject self,
        jlong handle, jbyteArray frame, jchar code) {
    jchar bits = 0;
    pthread_mutex_lock(&lock);
    Context *c = context(handle);
    if (c && frame && (*env)->GetArrayLength(env, frame) >= c->width * c->height) {
        unsigned char *y = (unsigned char *) (*env)->GetByteArrayElements(env, frame, NULL);
        int x0, y0, w, h;
        guide(c, code, &x0, &y0, &w, &h);
        if (edge(c, y, x0, y0, 1, 0, w, 0, 1)) bits |= 0x80;
        if (edge(c, y, x0, y0 + h, 1, 0, w, 0, 1)) bits |= 0x40;
        if (edge(c, y, x0 + w, y0, 0, 1, h, 1, 0)) bits |= 0x20;
        if (edge(c, y, x0, y0, 0, 1, h, 1, 0)) bits |= 0x10;
        long sum = 0;
        for (int r = y0; r < y0 + h; r++) {
            for (int col = x0; col < x0 + w; col++) {
                sum += y[r * c->width + col];
            }
        }
        c->torch = sum / ((long) w * h) < DARK;
        c->inFrame = bits == 0xF0;
        if (c->inFrame) {
            memcpy(c->kept, y, (size_t) c->width * c->height);
            c->keptCode = code;
        }
        (*env)->ReleaseByteArrayElements(env, frame, (jbyte *) y, JNI_ABORT);
    }
    pthread_mutex_unlock(&lock);
    return bits;
}

JNIEXPORT jboolean JNICALL Java_scanpay_it_engine_Engine_isCardFound(JNIEnv *env, jobject self, jlong handle) {
    pthread_mutex_lock(&lock);
    Context *c = context(handle);
    jboolean found = c && c->found;
    pthread_mutex_unlock(&lock);
    return found;
}

JNIEXPORT jboolean JNICALL Java_scanpay_it_engine_Engine_isCardInFrame(JNIEnv *env, jobject self, jlong handle) {
    pthread_mutex_lock(&lock);
    Context *c = context(handle);
    jboolean in = c && c->inFrame;
    pthread_mutex_unlock(&lock);
    return in;
}

JNIEXPORT jboolean JNICALL Java_scanpay_it_engine_Engine_turnOnFlash(JNIEnv *env, jobject self, jlong handle) {
    pthread_mutex_lock(&lock);
    Context *c = context(handle);
    jboolean torch = c && c->torch;
    pthread_mutex_unlock(&lock);
    return torch;
}

JNIEXPORT void JNICALL Java_scanpay_it_engine_Engine_wrapCard(JNIEnv *env, jobject self, jlong handle) {
    pthread_mutex_lock(&lock);
    Context *c = context(handle);
    if (c && c->inFrame) {
        int x0, y0, w, h, upright = (c->keptCode & 0x80) != 0, right = (c->keptCode & 0x40) != 0;
        guide(c, c->keptCode, &x0, &y0, &w, &h);
        for (int v = 0; v < CARD_H; v++) {
            for (int u = 0; u < CARD_W; u++) {
                int sx, sy;
                if (!upright) {
                    sx = x0 + u * w / CARD_W;
                    sy = y0 + v * h / CARD_H;
                } else if (right) {   /* card turned clockwise */
                    sx = x0 + (CARD_H - 1 - v) * w / CARD_H;
                    sy = y0 + u * h / CARD_W;
                } else {              /* card turned anticlockwise */
                    sx = x0 + v * w / CARD_H;
                    sy = y0 + (CARD_W - 1 - u) * h / CARD_W;
                }
                c->card[v * CARD_W + u] = c->kept[sy * c->width + sx];
            }
        }
        c->wrapped = 1;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_scanpay_it_engine_Engine_scanCard(JNIEnv *env, jobject self, jlong handle) {
    pthread_mutex_lock(&lock);
    Context *c = context(handle);
    if (c && c->wrapped && !c->found) {
        /* The number line: the row, in the card's lower middle, with the most print. */
        int line = -1;
        long most = 0;
        for (int v = CARD_H * 2 / 5; v < CARD_H * 4 / 5; v++) {
            long print = 0;
            for (int u = 1; u < CARD_W; u++) {
                print += abs(c->card[v * CARD_W + u] - c->card[v * CARD_W + u - 1]);
            }
            if (print > most) {
                most = print;
                line = v;
            }
        }
        if (line >= 0 && most / CARD_W >= PRINT) {
            uint64_t h = hash(c->card, CARD_W * CARD_H);
            int brand = (int) (h % 3), length = brand == 2 ? 15 : 16, n = 0;
            h /= 3;
            if (brand == 0) {
                c->number[n++] = '4';
            } else if (brand == 1) {
                c->number[n++] = '5';
                c->number[n++] = (char) ('1' + h % 5);
                h /= 5;
            } else {
                c->number[n++] = '3';
                c->number[n++] = '7';
            }
            while (n < length - 1) {
                c->number[n++] = (char) ('0' + h % 10);
                h = h / 10 ? h / 10 : hash((unsigned char *) c->number, n) >> 1;
            }
            c->number[n] = luhnCheckDigit(c->number, n);
            c->number[n + 1] = '\0';

            time_t now = time(NULL);
            struct tm today;
            gmtime_r(&now, &today);
            uint64_t d = hash(c->card + line * CARD_W, CARD_W);
            snprintf(c->date, sizeof c->date, "%02d%02d", (int) (1 + d % 12),
                     (today.tm_year + 1 + (int) (d / 12 % 5)) % 100);

            /* Digit groups spread over the printed stretch of the line. */
            int left = 0, right = CARD_W - 1;
            const unsigned char *row = c->card + line * CARD_W;
            while (left < right && abs(row[left + 1] - row[left]) < EDGE_STEP) left++;
            while (right > left && abs(row[right] - row[right - 1]) < EDGE_STEP) right--;
            static const int amexGroups[] = {0, 4, 10};
            int groups = brand == 2 ? 3 : 4;
            memset(c->box, 0, sizeof c->box);
            for (int g = 0; g < groups; g++) {
                int first = brand == 2 ? amexGroups[g] : 4 * g;
                c->box[2 * g] = left + (right - left) * first / length;
                c->box[2 * g + 1] = line;
            }
            c->found = 1;
        }
    }
    pthread_mutex_unlock(&lock);
}

static jstring text(JNIEnv *env, jlong handle, int date) {
    char copy[17] = "";
    pthread_mutex_lock(&lock);
    Context *c = context(handle);
    if (c && c->found) {
        strcpy(copy, date ? c->date : c->number);
    }
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, copy);
}

JNIEXPORT jstring JNICALL Java_scanpay_it_engine_Engine_getCardNumber(JNIEnv *env, jobject self, jlong handle) {
    return text(env, handle, 0);
}

JNIEXPORT jstring JNICALL Java_scanpay_it_engine_Engine_getDateNumber(JNIEnv *env, jobject self, jlong handle) {
    return text(env, handle, 1);
}

JNIEXPORT jintArray JNICALL Java_scanpay_it_engine_Engine_getBoundingBox(JNIEnv *env, jobject self, jlong handle) {
    jint box[8] = {0};
    pthread_mutex_lock(&lock);
    Context *c = context(handle);
    if (c && c->found) {
        memcpy(box, c->box, sizeof box);
    }
    pthread_mutex_unlock(&lock);
    jintArray result = (*env)->NewIntArray(env, 8);
    if (result) {
        (*env)->SetIntArrayRegion(env, result, 0, 8, box);
    }
    return result;
}

/* The card picture as opaque grey ARGB, blurred with a box of the given radius (0: none). */
static void picture(JNIEnv *env, jlong handle, jintArray out, int radius) {
    if (!out || (*env)->GetArrayLength(env, out) < CARD_W * CARD_H) {
        return;
    }
    jint *pixels = calloc(CARD_W * CARD_H, sizeof(jint));
    if (!pixels) {
        return;
    }
    pthread_mutex_lock(&lock);
    Context *c = context(handle);
    if (c && c->wrapped) {
        for (int v = 0; v < CARD_H; v++) {
            for (int u = 0; u < CARD_W; u++) {
                int sum = 0, n = 0;
                for (int dv = -radius; dv <= radius; dv += radius ? radius / 2 : 1) {
                    for (int du = -radius; du <= radius; du += radius ? radius / 2 : 1) {
                        int pu = u + du, pv = v + dv;
                        if (pu >= 0 && pv >= 0 && pu < CARD_W && pv < CARD_H) {
                            sum += c->card[pv * CARD_W + pu];
                            n++;
                        }
                    }
                }
                int g = sum / n;
                pixels[v * CARD_W + u] = (jint) (0xFF000000u | (unsigned) g << 16 | (unsigned) g << 8 | (unsigned) g);
            }
        }
    }
    pthread_mutex_unlock(&lock);
    (*env)->SetIntArrayRegion(env, out, 0, CARD_W * CARD_H, pixels);
    free(pixels);
}

JNIEXPORT void JNICALL Java_scanpay_it_engine_Engine_getCleanCardImage(JNIEnv *env, jobject self, jlong handle, jintArray out) {
    picture(env, handle, out, 0);
}

JNIEXPORT void JNICALL Java_scanpay_it_engine_Engine_getBlurredCardImage(JNIEnv *env, jobject self, jlong handle, jintArray out) {
    picture(env, handle, out, BLUR);
}
