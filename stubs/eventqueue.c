/*
 * Stand-in for the device's native event queue (the VEE port), for machines without the device.
 * It implements the natives of ej.event.EventQueueNatives over JNI: a bounded queue guarded by a
 * mutex, a blocking wait, and one read position over the current event's extended data.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define CAPACITY 16

typedef struct {
	jint type;
	jint data;
	jbyte *extended;
	jint length;
} event_t;

static event_t queue[CAPACITY];
static int head, count, processing;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t offered = PTHREAD_COND_INITIALIZER;

/* The extended data being read, and the one position that all reads share. */
static const jbyte *current;
static jint limit, position;
static int reading, wideChars;

static void removeHead(void) {
	free(queue[head].extended);
	queue[head].extended = NULL;
	head = (head + 1) % CAPACITY;
	count--;
}

static jboolean offer(jint type, jint data, jbyte *extended, jint length) {
	pthread_mutex_lock(&lock);
	jboolean queued = count < CAPACITY;
	if (queued) {
		queue[(head + count) % CAPACITY] = (event_t) { type, data, extended, length };
		count++;
		pthread_cond_signal(&offered);
	}
	pthread_mutex_unlock(&lock);
	return queued;
}

static jint remaining(void) {
	return reading ? limit - position : 0;
}

static int fail(JNIEnv *env, const char *message) {
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), message);
	return 0;
}

/*
 * Copies the next size bytes into value and moves the position past them. Returns 0 when reading
 * is closed (an IOException is thrown) or when fewer bytes remain (one is thrown unless atEndOk).
 */
static int next(JNIEnv *env, void *value, jint size, int atEndOk) {
	if (!reading) {
		return fail(env, "reading is closed");
	}
	if (remaining() < size) {
		return atEndOk ? 0 : fail(env, "end of data");
	}
	memcpy(value, current + position, size);
	position += size;
	return 1;
}

JNIEXPORT void JNICALL Java_ej_event_EventQueueNatives_initialize(JNIEnv *env, jclass c) {
	pthread_mutex_lock(&lock);
	while (count > 0) {
		removeHead();
	}
	head = processing = reading = 0;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL Java_ej_event_EventQueueNatives_offerEvent(JNIEnv *env, jclass c, jint type, jint data) {
	return offer(type, data, NULL, 0);
}

JNIEXPORT jboolean JNICALL Java_ej_event_EventQueueNatives_offerExtendedEvent(JNIEnv *env, jclass c, jint type,
		jbyteArray extendedData, jint length) {
	jbyte *copy = malloc(length > 0 ? length : 1);
	(*env)->GetByteArrayRegion(env, extendedData, 0, length, copy);
	if ((*env)->ExceptionCheck(env) || !offer(type, 0, copy, length)) {
		free(copy);
		return JNI_FALSE;
	}
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_ej_event_EventQueueNatives_waitEvent(JNIEnv *env, jclass c) {
	pthread_mutex_lock(&lock);
	if (processing) {
		removeHead();
	}
	while (count == 0) {
		pthread_cond_wait(&offered, &lock);
	}
	processing = 1;
	jint type = queue[head].type;
	pthread_mutex_unlock(&lock);
	return type;
}

JNIEXPORT void JNICALL Java_ej_event_EventQueueNatives_startReadExtendedData(JNIEnv *env, jclass c, jint flags) {
	pthread_mutex_lock(&lock);
	current = processing ? queue[head].extended : NULL;
	limit = processing ? queue[head].length : 0;
	pthread_mutex_unlock(&lock);
	position = 0;
	wideChars = flags & 1;
	reading = 1;
}

JNIEXPORT void JNICALL Java_ej_event_EventQueueNatives_endReadExtendedData(JNIEnv *env, jclass c) {
	reading = 0;
}

JNIEXPORT jboolean JNICALL Java_ej_event_EventQueueNatives_nativeReadBoolean(JNIEnv *env, jclass c) {
	jbyte value = 0;
	next(env, &value, 1, 0);
	return value != 0;
}

JNIEXPORT jbyte JNICALL Java_ej_event_EventQueueNatives_nativeReadByte(JNIEnv *env, jclass c) {
	jbyte value;
	return next(env, &value, 1, 1) ? value : -1;
}

JNIEXPORT jchar JNICALL Java_ej_event_EventQueueNatives_nativeReadChar(JNIEnv *env, jclass c) {
	if (wideChars) {
		jchar value;
		return next(env, &value, 2, 1) ? value : (jchar) -1;
	}
	unsigned char value;
	return next(env, &value, 1, 1) ? value : (jchar) -1;
}

/* The typed reads that throw an IOException when too few bytes remain. */
#define READ(name, type) \
	JNIEXPORT type JNICALL Java_ej_event_EventQueueNatives_nativeRead##name(JNIEnv *env, jclass c) { \
		type value = 0; \
		next(env, &value, sizeof value, 0); \
		return value; \
	}

READ(Double, jdouble)
READ(Float, jfloat)
READ(Int, jint)
READ(Long, jlong)
READ(Short, jshort)

JNIEXPORT jint JNICALL Java_ej_event_EventQueueNatives_nativeRead(JNIEnv *env, jclass c, jbyteArray b, jint off,
		jint len) {
	if (!reading) {
		return fail(env, "reading is closed");
	}
	jint n = len < remaining() ? len : remaining();
	(*env)->SetByteArrayRegion(env, b, off, n, current + position);
	if ((*env)->ExceptionCheck(env)) {
		return 0;
	}
	position += n;
	return n;
}

JNIEXPORT jint JNICALL Java_ej_event_EventQueueNatives_nativeReadUnsignedByte(JNIEnv *env, jclass c) {
	unsigned char value;
	return next(env, &value, 1, 1) ? value : -1;
}

JNIEXPORT jint JNICALL Java_ej_event_EventQueueNatives_nativeReadUnsignedShort(JNIEnv *env, jclass c) {
	unsigned short value;
	return next(env, &value, 2, 1) ? value : -1;
}

JNIEXPORT jint JNICALL Java_ej_event_EventQueueNatives_nativeSkipBytes(JNIEnv *env, jclass c, jint n) {
	jint skipped = n < 0 ? 0 : n < remaining() ? n : remaining();
	position += skipped;
	return skipped;
}

JNIEXPORT jint JNICALL Java_ej_event_EventQueueNatives_nativeAvailable(JNIEnv *env, jclass c) {
	return remaining();
}
