/*
 * Native passes of LightFilterHelper: renderPlasma2 and applyAdjustment.
 * Pixels go through Bitmap.getPixels/setPixels (ARGB ints; alpha is kept). Channels are worked
 * on as floats 0..1. The units of the parameters are those LightFilterPreset documents:
 * balances -1..1 with 0 neutral, shadowContrast -100..100 (%), fade, grainSize, vignette and
 * plasma amounts 0..1. Everything is deterministic: noise comes from a hash of its coordinates.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>

typedef struct { jintArray array; jint *px; int w, h; } Pixels;

static void readPixels(JNIEnv *env, jobject bitmap, Pixels *p) {
    jclass c = (*env)->GetObjectClass(env, bitmap);
    p->w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, c, "getWidth", "()I"));
    p->h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, c, "getHeight", "()I"));
    p->array = (*env)->NewIntArray(env, p->w * p->h);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, c, "getPixels", "([IIIIIII)V"),
                           p->array, 0, p->w, 0, 0, p->w, p->h);
    p->px = (*env)->GetIntArrayElements(env, p->array, NULL);
}

static void writePixels(JNIEnv *env, jobject bitmap, Pixels *p) {
    jclass c = (*env)->GetObjectClass(env, bitmap);
    (*env)->ReleaseIntArrayElements(env, p->array, p->px, 0);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, c, "setPixels", "([IIIIIII)V"),
                           p->array, 0, p->w, 0, 0, p->w, p->h);
}

static float clamp01(float v) { return v < 0 ? 0 : v > 1 ? 1 : v; }

static jint pack(jint argb, const float *c) {
    return (argb & 0xff000000) | (jint) lroundf(clamp01(c[0]) * 255) << 16
           | (jint) lroundf(clamp01(c[1]) * 255) << 8 | (jint) lroundf(clamp01(c[2]) * 255);
}

static float luma(const float *c) { return 0.299f * c[0] + 0.587f * c[1] + 0.114f * c[2]; }

/* The PRNG: a 32-bit integer hash of (seed, x, y), mapped to 0..1. */
static uint32_t hash(uint32_t x) {
    x ^= x >> 16; x *= 0x7feb352dU; x ^= x >> 15; x *= 0x846ca68bU; x ^= x >> 16;
    return x;
}

static float random01(uint32_t seed, int x, int y) {
    return hash(seed ^ hash((uint32_t) x ^ hash((uint32_t) y))) / 4294967296.0f;
}

/* Value noise: random levels on an integer lattice, smoothly interpolated. */
static float noise(uint32_t seed, float x, float y) {
    int ix = (int) floorf(x), iy = (int) floorf(y);
    float fx = x - ix, fy = y - iy;
    fx = fx * fx * (3 - 2 * fx);
    fy = fy * fy * (3 - 2 * fy);
    float a = random01(seed, ix, iy), b = random01(seed, ix + 1, iy);
    float c = random01(seed, ix, iy + 1), d = random01(seed, ix + 1, iy + 1);
    return a + (b - a) * fx + (c - a) * fy + (a - b - c + d) * fx * fy;
}

/* Full-saturation colour of a hue in degrees. */
static void hueColour(float hue, float *c) {
    static const float n[3] = {5, 3, 1};
    for (int i = 0; i < 3; i++) {
        float k = fmodf(n[i] + hue / 60, 6);
        c[i] = 1 - fmaxf(0, fminf(fminf(k, 4 - k), 1));
    }
}

/*
 * Blends a fractal noise texture into the bitmap by plasmaAmount (0 leaves it as it is).
 * scale: size of the largest blobs over the larger side; roughness: weight of each finer octave;
 * subtract: taken off the texture level; type 0: one hue (shift, degrees), 1: hues running with
 * the texture from shift; shade 0: the texture lights (screen), 1: it darkens.
 */
JNIEXPORT void JNICALL
Java_com_bramerel_collage_musically_grid_lightfilter_LightFilterHelper_renderPlasma2(
        JNIEnv *env, jclass cls, jobject bitmap, jint seed, jint type, jfloat roughness,
        jfloat scale, jint shift, jfloat amount, jfloat subtract, jint shade) {
    if (amount <= 0) return;
    Pixels p;
    readPixels(env, bitmap, &p);
    float base = fmaxf(1, scale * (p.w > p.h ? p.w : p.h));
    for (int y = 0; y < p.h; y++) {
        for (int x = 0; x < p.w; x++) {
            float v = 0, weight = 0, amp = 1, cell = base;
            for (int o = 0; o < 6 && cell >= 1; o++, amp *= roughness, cell /= 2) {
                v += amp * noise((uint32_t) seed + o, x / cell, y / cell);
                weight += amp;
            }
            v = clamp01(2 * v / weight - 0.5f - subtract); /* octaves average out: stretch */
            jint *px = &p.px[y * p.w + x];
            float c[3] = {(*px >> 16 & 255) / 255.0f, (*px >> 8 & 255) / 255.0f, (*px & 255) / 255.0f};
            float t[3];
            hueColour(shift + (type == 1 ? v * 360 : 0), t);
            for (int i = 0; i < 3; i++)
                c[i] = shade ? c[i] * (1 - amount * v) : c[i] + amount * v * t[i] * (1 - c[i]);
            *px = pack(*px, c);
        }
    }
    writePixels(env, bitmap, &p);
}

static int lookUp(const jint *lut, int size, int level) { return lut[level * (size - 1) / 255]; }

/*
 * Applies, in this order: the curves (the selected channel's, then the master; blendMode 1 keeps
 * only their change of brightness), exposure, contrast, shadow and highlight contrast, saturation,
 * temperature, tint, fade, grain and the vignette. The area runs from (offsetX, offsetY) to
 * (right, bottom), clamped to the bitmap; the vignette is centred on it.
 */
JNIEXPORT void JNICALL
Java_com_bramerel_collage_musically_grid_lightfilter_LightFilterHelper_applyAdjustment(
        JNIEnv *env, jclass cls, jobject bitmap, jintArray curveR, jintArray curveG,
        jintArray curveB, jintArray curveM, jint channel, jint lutSize, jint blendMode,
        jfloat exposure, jfloat contrast, jfloat saturation, jfloat temperature, jfloat tint,
        jint shadowContrast, jfloat highlightContrast, jfloat fade, jfloat grain,
        jint offsetX, jint offsetY, jint right, jint bottom, jfloat vignette) {
    jintArray arrays[4] = {curveR, curveG, curveB, curveM};
    jint *lut[4];
    for (int i = 0; i < 4; i++) {
        jsize length = (*env)->GetArrayLength(env, arrays[i]);
        if (lutSize > length) lutSize = length;
        lut[i] = (*env)->GetIntArrayElements(env, arrays[i], NULL);
    }
    Pixels p;
    readPixels(env, bitmap, &p);
    float gain = exp2f(2 * exposure), lift = fade / 2;
    float cx = (offsetX + right) / 2.0f, cy = (offsetY + bottom) / 2.0f;
    float hw = fmaxf(1, (right - offsetX) / 2.0f), hh = fmaxf(1, (bottom - offsetY) / 2.0f);
    int x0 = offsetX > 0 ? offsetX : 0, y0 = offsetY > 0 ? offsetY : 0;
    int x1 = right < p.w ? right : p.w, y1 = bottom < p.h ? bottom : p.h;
    for (int y = y0; y < y1; y++) {
        for (int x = x0; x < x1; x++) {
            jint *px = &p.px[y * p.w + x];
            int level[3] = {*px >> 16 & 255, *px >> 8 & 255, *px & 255};
            float c[3], in[3];
            for (int i = 0; i < 3; i++) {
                int v = channel == 0 || channel == i + 1 ? lookUp(lut[i], lutSize, level[i]) : level[i];
                c[i] = lookUp(lut[3], lutSize, v) / 255.0f;
                in[i] = level[i] / 255.0f;
            }
            if (blendMode == 1) {
                float dl = luma(c) - luma(in);
                for (int i = 0; i < 3; i++) c[i] = in[i] + dl;
            }
            for (int i = 0; i < 3; i++) {
                float v = (c[i] * gain - 0.5f) * (1 + contrast) + 0.5f;
                c[i] = 0.5f + (v - 0.5f) * (v < 0.5f ? 1 + shadowContrast / 100.0f : 1 + highlightContrast);
            }
            float l = luma(c);
            for (int i = 0; i < 3; i++) c[i] = l + (c[i] - l) * (1 + saturation);
            c[0] += 0.2f * temperature;
            c[2] -= 0.2f * temperature;
            c[1] -= 0.2f * tint;
            float g = (random01(0x9e3779b9U, x, y) - 0.5f) * grain / 2;
            float dx = (x + 0.5f - cx) / hw, dy = (y + 0.5f - cy) / hh;
            float dim = 1 - vignette * (dx * dx + dy * dy) / 2;
            for (int i = 0; i < 3; i++) c[i] = (lift + clamp01(c[i]) * (1 - lift) + g) * dim;
            *px = pack(*px, c);
        }
    }
    writePixels(env, bitmap, &p);
    for (int i = 0; i < 4; i++) (*env)->ReleaseIntArrayElements(env, arrays[i], lut[i], JNI_ABORT);
}
