/*
 * Orders log files by lexicographic comparison of their file names, ignoring the parent path.
 */
package com.ixriza.sdk.component.logger

import java.io.File
import java.util.Comparator

import kotlin.comparisons.compareValues

/**
 * Log文件名比较器
 */
class LogFileNameComparator<T> : Comparator<File> {
    override fun compare(o1: File, o2: File) = compareValues(o1.name, o2.name)
}
