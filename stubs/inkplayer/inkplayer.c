/*
 * Stand-in for the native player engine libinkplayer behind com.tordaza.core.InkPlayer (the real
 * engine, a renderer, is not rebuilt here). It decodes and renders nothing. It keeps each player's
 * state (url, State, tracks, options, subtitle file, buffer size), opens urls with libavformat
 * (local paths, file:, http:, ftp:) to read duration, bitrate, metadata and streams, and plays on a
 * clock: start / pause / seek move it, and FINISHED arrives at the duration. Every change is
 * reported through InkPlayer's private onMessage, as the engine does.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <errno.h>

#include <libavformat/avformat.h>
#include <libavcodec/avcodec.h>
#include <libavutil/display.h>
#include <libavutil/pixdesc.h>
#include <libavutil/samplefmt.h>

/* InkPlayer.State ordinals */
enum { CLOSED, OPENING, OPENED, PLAYING, LOADING, SEEKING, PAUSED, FINISHED };
enum { AUDIO, VIDEO, SUBTITLE };

#define MESSAGE_PLAYER_OPEN_SUCCESS 100
#define MESSAGE_PLAYER_STATE_CHANGED 101
#define ERROR_DEMUXER_OPEN_FAILED (-200)
#define MAX_OPTIONS 32

typedef struct {
    int kind;
    long long duration, bitrate;
    char codec[64], profile[64], language[32], format[32];
    int channels, sample_rate, width, height, fps, rotate;
} StreamInfo;

typedef struct {
    long long duration, bitrate;
    char *title, *artist, *album, *genre, *date;
    StreamInfo *streams;
    int count;
    unsigned char *cover;   /* encoded picture bytes, when asked for */
    int cover_size;
} Probe;

typedef struct {
    pthread_mutex_t lock;
    pthread_cond_t changed;
    pthread_t watcher;
    int quit;
    jobject self;
    jmethodID on_message;
    char *url, *subtitle_file;
    int state;
    int track[3];
    int buffer_max_size;
    char *option_names[MAX_OPTIONS], *option_values[MAX_OPTIONS];
    Probe probe;
    long long position;     /* ms at clock_start */
    long long clock_start;  /* monotonic ms when PLAYING began, or -1 */
} Player;

static JavaVM *vm;

JNIEXPORT jint JNI_OnLoad(JavaVM *jvm, void *reserved) {
    vm = jvm;
    avformat_network_init();
    av_log_set_level(AV_LOG_QUIET);
    return JNI_VERSION_1_6;
}

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000LL + ts.tv_nsec / 1000000;
}

static char *dup_or_null(const char *s) {
    return s ? strdup(s) : NULL;
}

static char *java_string(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static jstring new_string(JNIEnv *env, const char *s) {
    return s ? (*env)->NewStringUTF(env, s) : NULL;
}

static void free_probe(Probe *p) {
    free(p->title); free(p->artist); free(p->album); free(p->genre); free(p->date);
    free(p->streams);
    free(p->cover);
    memset(p, 0, sizeof(*p));
}

static char *tag(AVDictionary *dict, const char *key) {
    AVDictionaryEntry *e = av_dict_get(dict, key, NULL, 0);
    return e ? strdup(e->value) : NULL;
}

static long long to_ms(int64_t value, AVRational time_base) {
    return value == AV_NOPTS_VALUE ? 0 : av_rescale_q(value, time_base, (AVRational){1, 1000});
}

/* Opens the url and reads what the engine reports of it; returns 0 on success. */
static int probe_url(const char *url, int want_cover, Probe *out) {
    AVFormatContext *fmt = NULL;
    AVDictionary *opts = NULL;
    const char *path = strncmp(url, "file://", 7) == 0 ? url + 7 : url;
    memset(out, 0, sizeof(*out));
    av_dict_set(&opts, "rw_timeout", "5000000", 0);
    int err = avformat_open_input(&fmt, path, NULL, &opts);
    av_dict_free(&opts);
    if (err < 0) return err;
    if ((err = avformat_find_stream_info(fmt, NULL)) < 0) {
        avformat_close_input(&fmt);
        return err;
    }
    out->duration = fmt->duration == AV_NOPTS_VALUE ? 0 : fmt->duration / 1000;
    out->bitrate = fmt->bit_rate;
    out->title = tag(fmt->metadata, "title");
    out->artist = tag(fmt->metadata, "artist");
    out->album = tag(fmt->metadata, "album");
    out->genre = tag(fmt->metadata, "genre");
    out->date = tag(fmt->metadata, "date");
    out->streams = calloc(fmt->nb_streams ? fmt->nb_streams : 1, sizeof(StreamInfo));
    const char *demuxer = fmt->iformat->name;
    size_t dlen = strlen(demuxer);
    int is_image = strcmp(demuxer, "image2") == 0 || (dlen > 5 && strcmp(demuxer + dlen - 5, "_pipe") == 0);
    int image_stream = -1;
    for (unsigned i = 0; i < fmt->nb_streams; i++) {
        AVStream *st = fmt->streams[i];
        AVCodecParameters *par = st->codecpar;
        if (st->disposition & AV_DISPOSITION_ATTACHED_PIC) {
            if (want_cover && !out->cover && st->attached_pic.size > 0) {
                out->cover = malloc(st->attached_pic.size);
                memcpy(out->cover, st->attached_pic.data, st->attached_pic.size);
                out->cover_size = st->attached_pic.size;
            }
            continue;
        }
        StreamInfo *s = &out->streams[out->count];
        if (par->codec_type == AVMEDIA_TYPE_AUDIO) s->kind = AUDIO;
        else if (par->codec_type == AVMEDIA_TYPE_VIDEO) s->kind = VIDEO;
        else if (par->codec_type == AVMEDIA_TYPE_SUBTITLE) s->kind = SUBTITLE;
        else continue;
        out->count++;
        s->duration = to_ms(st->duration, st->time_base);
        s->bitrate = par->bit_rate;
        snprintf(s->codec, sizeof(s->codec), "%s", avcodec_get_name(par->codec_id));
        const char *profile = avcodec_profile_name(par->codec_id, par->profile);
        snprintf(s->profile, sizeof(s->profile), "%s", profile ? profile : "");
        AVDictionaryEntry *lang = av_dict_get(st->metadata, "language", NULL, 0);
        snprintf(s->language, sizeof(s->language), "%s", lang ? lang->value : "");
        if (s->kind == AUDIO) {
            s->channels = par->ch_layout.nb_channels;
            s->sample_rate = par->sample_rate;
            const char *name = av_get_sample_fmt_name(par->format);
            snprintf(s->format, sizeof(s->format), "%s", name ? name : "");
        } else if (s->kind == VIDEO) {
            s->width = par->width;
            s->height = par->height;
            s->fps = st->avg_frame_rate.den ? (int) (av_q2d(st->avg_frame_rate) + 0.5) : 0;
            const char *name = av_get_pix_fmt_name(par->format);
            snprintf(s->format, sizeof(s->format), "%s", name ? name : "");
            uint8_t *matrix = av_stream_get_side_data(st, AV_PKT_DATA_DISPLAYMATRIX, NULL);
            if (matrix) {
                int rotate = (int) -av_display_rotation_get((int32_t *) matrix);
                s->rotate = ((rotate % 360) + 360) % 360;
            }
            if (image_stream < 0) image_stream = i;
        }
    }
    if (want_cover && !out->cover && is_image && image_stream >= 0) {
        AVPacket *pkt = av_packet_alloc();
        while (av_read_frame(fmt, pkt) >= 0) {
            if (pkt->stream_index == image_stream && pkt->size > 0) {
                out->cover = malloc(pkt->size);
                memcpy(out->cover, pkt->data, pkt->size);
                out->cover_size = pkt->size;
                av_packet_unref(pkt);
                break;
            }
            av_packet_unref(pkt);
        }
        av_packet_free(&pkt);
    }
    avformat_close_input(&fmt);
    return 0;
}

static void send_message(JNIEnv *env, Player *p, int what, int arg1, const char *data) {
    jstring text = new_string(env, data);
    (*env)->CallVoidMethod(env, p->self, p->on_message, what, arg1, text);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    if (text) (*env)->DeleteLocalRef(env, text);
}

static long long position_locked(Player *p) {
    if (p->clock_start < 0) return p->position;
    long long pos = p->position + now_ms() - p->clock_start;
    return p->probe.duration > 0 && pos > p->probe.duration ? p->probe.duration : pos;
}

/* Moves to a new state under the lock held by the caller; the clock follows PLAYING. */
static void set_state_locked(Player *p, int state) {
    p->position = position_locked(p);
    p->clock_start = state == PLAYING ? now_ms() : -1;
    p->state = state;
    pthread_cond_broadcast(&p->changed);
}

static void change_state(JNIEnv *env, Player *p, int state) {
    pthread_mutex_lock(&p->lock);
    set_state_locked(p, state);
    pthread_mutex_unlock(&p->lock);
    send_message(env, p, MESSAGE_PLAYER_STATE_CHANGED, state, NULL);
}

/* Sends FINISHED when the clock reaches the duration. */
static void *watch(void *arg) {
    Player *p = arg;
    JNIEnv *env;
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
    pthread_mutex_lock(&p->lock);
    while (!p->quit) {
        if (p->state == PLAYING && p->probe.duration > 0) {
            long long left = p->probe.duration - position_locked(p);
            if (left <= 0) {
                set_state_locked(p, FINISHED);
                pthread_mutex_unlock(&p->lock);
                send_message(env, p, MESSAGE_PLAYER_STATE_CHANGED, FINISHED, NULL);
                pthread_mutex_lock(&p->lock);
                continue;
            }
            struct timespec until;
            clock_gettime(CLOCK_REALTIME, &until);
            until.tv_sec += left / 1000;
            until.tv_nsec += (left % 1000) * 1000000;
            if (until.tv_nsec >= 1000000000) {
                until.tv_sec++;
                until.tv_nsec -= 1000000000;
            }
            pthread_cond_timedwait(&p->changed, &p->lock, &until);
        } else {
            pthread_cond_wait(&p->changed, &p->lock);
        }
    }
    pthread_mutex_unlock(&p->lock);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static Player *player(jlong id) {
    return (Player *) (intptr_t) id;
}

/* The first argument is what PlayerContext.wrap gives: the folder the engine may keep files in. */
JNIEXPORT jlong JNICALL Java_com_tordaza_core_InkPlayer_nativeInit(JNIEnv *env, jobject self, jstring folder, jint type) {
    Player *p = calloc(1, sizeof(Player));
    pthread_mutex_init(&p->lock, NULL);
    pthread_cond_init(&p->changed, NULL);
    p->self = (*env)->NewGlobalRef(env, self);
    p->on_message = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "onMessage", "(IILjava/lang/String;)V");
    p->state = CLOSED;
    p->clock_start = -1;
    pthread_create(&p->watcher, NULL, watch, p);
    return (jlong) (intptr_t) p;
}

static void clamp_tracks_locked(Player *p) {
    for (int kind = AUDIO; kind <= SUBTITLE; kind++) {
        int n = 0;
        for (int i = 0; i < p->probe.count; i++) n += p->probe.streams[i].kind == kind;
        if (n == 0) p->track[kind] = -1;
        else if (p->track[kind] < 0 || p->track[kind] >= n) p->track[kind] = 0;
    }
}

JNIEXPORT jboolean JNICALL Java_com_tordaza_core_InkPlayer_nativeOpen(JNIEnv *env, jobject self, jlong id,
        jstring jurl, jint audio, jint video, jint subtitle) {
    Player *p = player(id);
    char *url = java_string(env, jurl);
    pthread_mutex_lock(&p->lock);
    free(p->url);
    p->url = dup_or_null(url);
    free_probe(&p->probe);
    p->position = 0;
    set_state_locked(p, OPENING);
    pthread_mutex_unlock(&p->lock);
    send_message(env, p, MESSAGE_PLAYER_STATE_CHANGED, OPENING, NULL);

    Probe probe;
    int err = url ? probe_url(url, 0, &probe) : -1;
    if (err < 0) {
        send_message(env, p, ERROR_DEMUXER_OPEN_FAILED, err, url);
        pthread_mutex_lock(&p->lock);
        free(p->url);
        p->url = NULL;
        pthread_mutex_unlock(&p->lock);
        change_state(env, p, CLOSED);
        free(url);
        return JNI_FALSE;
    }
    pthread_mutex_lock(&p->lock);
    p->probe = probe;
    p->track[AUDIO] = audio;
    p->track[VIDEO] = video;
    p->track[SUBTITLE] = subtitle;
    clamp_tracks_locked(p);
    set_state_locked(p, OPENED);
    pthread_mutex_unlock(&p->lock);
    send_message(env, p, MESSAGE_PLAYER_OPEN_SUCCESS, 0, url);
    send_message(env, p, MESSAGE_PLAYER_STATE_CHANGED, OPENED, NULL);
    free(url);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_tordaza_core_InkPlayer_nativeStart(JNIEnv *env, jobject self, jlong id) {
    Player *p = player(id);
    if (p->state == OPENED || p->state == PAUSED) change_state(env, p, PLAYING);
}

JNIEXPORT void JNICALL Java_com_tordaza_core_InkPlayer_nativePause(JNIEnv *env, jobject self, jlong id, jboolean pause) {
    Player *p = player(id);
    if (pause && p->state == PLAYING) change_state(env, p, PAUSED);
    else if (!pause && p->state == PAUSED) change_state(env, p, PLAYING);
}

JNIEXPORT void JNICALL Java_com_tordaza_core_InkPlayer_nativeSeek(JNIEnv *env, jobject self, jlong id, jlong time) {
    Player *p = player(id);
    pthread_mutex_lock(&p->lock);
    int before = p->state;
    if (before == CLOSED || before == OPENING) {
        pthread_mutex_unlock(&p->lock);
        return;
    }
    set_state_locked(p, SEEKING);
    pthread_mutex_unlock(&p->lock);
    send_message(env, p, MESSAGE_PLAYER_STATE_CHANGED, SEEKING, NULL);
    pthread_mutex_lock(&p->lock);
    long long duration = p->probe.duration;
    p->position = time < 0 ? 0 : (duration > 0 && time > duration ? duration : time);
    int after = before == FINISHED ? PAUSED : before;
    set_state_locked(p, after);
    pthread_mutex_unlock(&p->lock);
    send_message(env, p, MESSAGE_PLAYER_STATE_CHANGED, after, NULL);
}

JNIEXPORT void JNICALL Java_com_tordaza_core_InkPlayer_nativeClose(JNIEnv *env, jobject self, jlong id) {
    Player *p = player(id);
    if (!p || p->state == CLOSED) return;
    pthread_mutex_lock(&p->lock);
    p->position = 0;
    free(p->url);
    p->url = NULL;
    free(p->subtitle_file);
    p->subtitle_file = NULL;
    pthread_mutex_unlock(&p->lock);
    change_state(env, p, CLOSED);
}

JNIEXPORT void JNICALL Java_com_tordaza_core_InkPlayer_nativeRelease(JNIEnv *env, jobject self, jlong id) {
    Player *p = player(id);
    if (!p) return;
    pthread_mutex_lock(&p->lock);
    p->quit = 1;
    pthread_cond_broadcast(&p->changed);
    pthread_mutex_unlock(&p->lock);
    pthread_join(p->watcher, NULL);
    (*env)->DeleteGlobalRef(env, p->self);
    free(p->url);
    free(p->subtitle_file);
    for (int i = 0; i < MAX_OPTIONS; i++) {
        free(p->option_names[i]);
        free(p->option_values[i]);
    }
    free_probe(&p->probe);
    pthread_cond_destroy(&p->changed);
    pthread_mutex_destroy(&p->lock);
    free(p);
}

JNIEXPORT jint JNICALL Java_com_tordaza_core_InkPlayer_nativeGetState(JNIEnv *env, jobject self, jlong id) {
    return player(id) ? player(id)->state : CLOSED;
}

JNIEXPORT jstring JNICALL Java_com_tordaza_core_InkPlayer_nativeGetUrl(JNIEnv *env, jobject self, jlong id) {
    Player *p = player(id);
    pthread_mutex_lock(&p->lock);
    jstring url = new_string(env, p->url);
    pthread_mutex_unlock(&p->lock);
    return url;
}

JNIEXPORT jlong JNICALL Java_com_tordaza_core_InkPlayer_nativeGetDuration(JNIEnv *env, jobject self, jlong id) {
    return player(id)->probe.duration;
}

JNIEXPORT jlong JNICALL Java_com_tordaza_core_InkPlayer_nativeGetBitrate(JNIEnv *env, jobject self, jlong id) {
    return player(id)->probe.bitrate;
}

JNIEXPORT jlong JNICALL Java_com_tordaza_core_InkPlayer_nativeGetPlayingTime(JNIEnv *env, jobject self, jlong id) {
    Player *p = player(id);
    pthread_mutex_lock(&p->lock);
    long long pos = position_locked(p);
    pthread_mutex_unlock(&p->lock);
    return pos;
}

/* Nothing is decoded ahead, so nothing is buffered. */
JNIEXPORT jint JNICALL Java_com_tordaza_core_InkPlayer_nativeGetBufferSize(JNIEnv *env, jobject self, jlong id) {
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_tordaza_core_InkPlayer_nativeGetBufferTime(JNIEnv *env, jobject self, jlong id) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_tordaza_core_InkPlayer_nativeGetBufferMaxSize(JNIEnv *env, jobject self, jlong id) {
    return player(id)->buffer_max_size;
}

JNIEXPORT void JNICALL Java_com_tordaza_core_InkPlayer_nativeSetBufferMaxSize(JNIEnv *env, jobject self, jlong id, jint size) {
    player(id)->buffer_max_size = size;
}

static jint get_track(jlong id, int kind) {
    return player(id)->track[kind];
}

static void set_track(jlong id, int kind, jint track) {
    Player *p = player(id);
    pthread_mutex_lock(&p->lock);
    p->track[kind] = track;
    clamp_tracks_locked(p);
    pthread_mutex_unlock(&p->lock);
}

JNIEXPORT jint JNICALL Java_com_tordaza_core_InkPlayer_nativeGetAudioTrack(JNIEnv *env, jobject self, jlong id) {
    return get_track(id, AUDIO);
}

JNIEXPORT jint JNICALL Java_com_tordaza_core_InkPlayer_nativeGetVideoTrack(JNIEnv *env, jobject self, jlong id) {
    return get_track(id, VIDEO);
}

JNIEXPORT jint JNICALL Java_com_tordaza_core_InkPlayer_nativeGetSubtitleTrack(JNIEnv *env, jobject self, jlong id) {
    return get_track(id, SUBTITLE);
}

JNIEXPORT void JNICALL Java_com_tordaza_core_InkPlayer_nativeSetAudioTrack(JNIEnv *env, jobject self, jlong id, jint track) {
    set_track(id, AUDIO, track);
}

JNIEXPORT void JNICALL Java_com_tordaza_core_InkPlayer_nativeSetVideoTrack(JNIEnv *env, jobject self, jlong id, jint track) {
    set_track(id, VIDEO, track);
}

JNIEXPORT void JNICALL Java_com_tordaza_core_InkPlayer_nativeSetSubtitleTrack(JNIEnv *env, jobject self, jlong id, jint track) {
    set_track(id, SUBTITLE, track);
}

JNIEXPORT jstring JNICALL Java_com_tordaza_core_InkPlayer_nativeGetSubtitleFile(JNIEnv *env, jobject self, jlong id) {
    return new_string(env, player(id)->subtitle_file);
}

JNIEXPORT void JNICALL Java_com_tordaza_core_InkPlayer_nativeOpenSubtitleFile(JNIEnv *env, jobject self, jlong id, jstring file) {
    Player *p = player(id);
    char *path = java_string(env, file);
    pthread_mutex_lock(&p->lock);
    free(p->subtitle_file);
    p->subtitle_file = path;
    pthread_mutex_unlock(&p->lock);
}

JNIEXPORT jstring JNICALL Java_com_tordaza_core_InkPlayer_nativeGetOption(JNIEnv *env, jobject self, jlong id, jstring jname) {
    Player *p = player(id);
    char *name = java_string(env, jname);
    jstring value = NULL;
    for (int i = 0; name && i < MAX_OPTIONS; i++) {
        if (p->option_names[i] && strcmp(p->option_names[i], name) == 0) value = new_string(env, p->option_values[i]);
    }
    free(name);
    return value;
}

JNIEXPORT void JNICALL Java_com_tordaza_core_InkPlayer_nativeSetOption(JNIEnv *env, jobject self, jlong id, jstring jname, jstring jvalue) {
    Player *p = player(id);
    char *name = java_string(env, jname);
    if (!name) return;
    int slot = -1;
    for (int i = 0; i < MAX_OPTIONS; i++) {
        if (p->option_names[i] && strcmp(p->option_names[i], name) == 0) { slot = i; break; }
        if (!p->option_names[i] && slot < 0) slot = i;
    }
    if (slot < 0) { free(name); return; }
    free(p->option_names[slot]);
    free(p->option_values[slot]);
    p->option_names[slot] = name;
    p->option_values[slot] = java_string(env, jvalue);
}

/* Renders nothing, so there is no picture to save and no data to take. */
JNIEXPORT void JNICALL Java_com_tordaza_core_InkPlayer_nativeScreenshot(JNIEnv *env, jobject self, jlong id, jstring file) {
}

JNIEXPORT void JNICALL Java_com_tordaza_core_InkPlayer_nativeSendData(JNIEnv *env, jobject self, jlong id, jbyteArray data, jint length) {
}

static jobject new_metadata(JNIEnv *env, const Probe *probe) {
    jclass cls = (*env)->FindClass(env, "com/tordaza/core/InkPlayer$Metadata");
    jobject m = (*env)->AllocObject(env, cls);
    const char *names[] = {"title", "artist", "album", "genre", "date"};
    const char *values[] = {probe->title, probe->artist, probe->album, probe->genre, probe->date};
    for (int i = 0; i < 5; i++) {
        jfieldID f = (*env)->GetFieldID(env, cls, names[i], "Ljava/lang/String;");
        (*env)->SetObjectField(env, m, f, new_string(env, values[i]));
    }
    return m;
}

static void set_string(JNIEnv *env, jobject obj, jclass cls, const char *name, const char *value) {
    if (value && *value) {
        jfieldID f = (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;");
        (*env)->SetObjectField(env, obj, f, new_string(env, value));
    }
}

static void set_int(JNIEnv *env, jobject obj, jclass cls, const char *name, int value) {
    (*env)->SetIntField(env, obj, (*env)->GetFieldID(env, cls, name, "I"), value);
}

static jobject new_stream_list(JNIEnv *env, const Probe *probe, int kind) {
    jclass list_cls = (*env)->FindClass(env, "java/util/ArrayList");
    jobject list = (*env)->NewObject(env, list_cls, (*env)->GetMethodID(env, list_cls, "<init>", "()V"));
    jmethodID add = (*env)->GetMethodID(env, list_cls, "add", "(Ljava/lang/Object;)Z");
    jclass cls = (*env)->FindClass(env, "com/tordaza/core/InkPlayer$Stream");
    for (int i = 0; i < probe->count; i++) {
        const StreamInfo *s = &probe->streams[i];
        if (s->kind != kind) continue;
        jobject o = (*env)->AllocObject(env, cls);
        (*env)->SetLongField(env, o, (*env)->GetFieldID(env, cls, "duration", "J"), s->duration);
        (*env)->SetLongField(env, o, (*env)->GetFieldID(env, cls, "bitrate", "J"), s->bitrate);
        if (kind == AUDIO) {
            set_string(env, o, cls, "audioCodecName", s->codec);
            set_string(env, o, cls, "audioCodecProfile", s->profile);
            set_string(env, o, cls, "audioLanguage", s->language);
            set_string(env, o, cls, "sampleFormatName", s->format);
            set_int(env, o, cls, "channels", s->channels);
            set_int(env, o, cls, "sampleRate", s->sample_rate);
        } else if (kind == VIDEO) {
            set_string(env, o, cls, "videoCodecName", s->codec);
            set_string(env, o, cls, "videoCodecProfile", s->profile);
            set_string(env, o, cls, "pixelFormatName", s->format);
            set_int(env, o, cls, "width", s->width);
            set_int(env, o, cls, "height", s->height);
            set_int(env, o, cls, "fps", s->fps);
            set_int(env, o, cls, "rotate", s->rotate);
        } else {
            set_string(env, o, cls, "subtitleCodecName", s->codec);
            set_string(env, o, cls, "subtitleCodecProfile", s->profile);
            set_string(env, o, cls, "subtitleLanguage", s->language);
        }
        (*env)->CallBooleanMethod(env, list, add, o);
        (*env)->DeleteLocalRef(env, o);
    }
    return list;
}

JNIEXPORT jobject JNICALL Java_com_tordaza_core_InkPlayer_nativeGetMetadata(JNIEnv *env, jobject self, jlong id) {
    Player *p = player(id);
    return p->state == CLOSED || p->state == OPENING ? NULL : new_metadata(env, &p->probe);
}

JNIEXPORT jobject JNICALL Java_com_tordaza_core_InkPlayer_nativeGetAudioStreams(JNIEnv *env, jobject self, jlong id) {
    return new_stream_list(env, &player(id)->probe, AUDIO);
}

JNIEXPORT jobject JNICALL Java_com_tordaza_core_InkPlayer_nativeGetVideoStreams(JNIEnv *env, jobject self, jlong id) {
    return new_stream_list(env, &player(id)->probe, VIDEO);
}

JNIEXPORT jobject JNICALL Java_com_tordaza_core_InkPlayer_nativeGetSubtitleStreams(JNIEnv *env, jobject self, jlong id) {
    return new_stream_list(env, &player(id)->probe, SUBTITLE);
}

JNIEXPORT jobject JNICALL Java_com_tordaza_core_InkPlayer_nativeGetMediaInfo(JNIEnv *env, jclass cls, jstring jurl, jboolean save_cover) {
    char *url = java_string(env, jurl);
    Probe probe;
    int err = url ? probe_url(url, save_cover, &probe) : -1;
    free(url);
    if (err < 0) return NULL;
    jclass info_cls = (*env)->FindClass(env, "com/tordaza/core/InkPlayer$MediaInfo");
    jobject info = (*env)->AllocObject(env, info_cls);
    (*env)->SetLongField(env, info, (*env)->GetFieldID(env, info_cls, "duration", "J"), probe.duration);
    (*env)->SetLongField(env, info, (*env)->GetFieldID(env, info_cls, "bitrate", "J"), probe.bitrate);
    (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, info_cls, "metadata", "Lcom/tordaza/core/InkPlayer$Metadata;"),
            new_metadata(env, &probe));
    const char *lists[] = {"audioStreams", "videoStreams", "subtitleStreams"};
    for (int kind = AUDIO; kind <= SUBTITLE; kind++) {
        (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, info_cls, lists[kind], "Ljava/util/List;"),
                new_stream_list(env, &probe, kind));
    }
    if (probe.cover) {
        jbyteArray bytes = (*env)->NewByteArray(env, probe.cover_size);
        (*env)->SetByteArrayRegion(env, bytes, 0, probe.cover_size, (const jbyte *) probe.cover);
        jclass factory = (*env)->FindClass(env, "android/graphics/BitmapFactory");
        jmethodID decode = (*env)->GetStaticMethodID(env, factory, "decodeByteArray", "([BII)Landroid/graphics/Bitmap;");
        jobject bitmap = (*env)->CallStaticObjectMethod(env, factory, decode, bytes, 0, probe.cover_size);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionClear(env);
            bitmap = NULL;
        }
        (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, info_cls, "cover", "Landroid/graphics/Bitmap;"), bitmap);
    }
    free_probe(&probe);
    return info;
}
