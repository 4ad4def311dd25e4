// Stand-in for the one function of androidx.work:work-runtime-ktx that the app uses
// (not served here): a OneTimeWorkRequest builder for a reified worker class.
@file:JvmName("OneTimeWorkRequestKt")

package androidx.work

inline fun <reified W : ListenableWorker> OneTimeWorkRequestBuilder(): OneTimeWorkRequest.Builder =
    OneTimeWorkRequest.Builder(W::class.java)
