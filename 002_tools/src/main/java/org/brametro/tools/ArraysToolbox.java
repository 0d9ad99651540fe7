/*
 * Static helpers for arrays: in-place reversal, ascending-order checks, dropping consecutive
 * repeats, and merging two ascending arrays into one ascending array with no repeats, optionally
 * recording where each value came from. There are also min/max, membership tests, a bracketed
 * string form, and a binary search that works in either sort direction. The double and float
 * isSorted, removeDuplicates and merge methods first reject NaN through assertNoNaNs, since NaN
 * compares false in every direction. The merge methods share one algorithm, and
 * mergeSortedArraysIndices returns its parallel arrays in a MergeResultFloat.
 */
package org.brametro.tools;

/** Toolbox for array operations.
*/
public class ArraysToolbox
{
/**
 * Private so the class, whose members are all static, cannot be instantiated.
 */
private ArraysToolbox()
{
}

/**
 * Reverses in place by swapping index i with length-1-i for the first length/2 positions; e.g.
 * length 5 swaps 0 with 4 and 1 with 3 and leaves index 2, while length 0 or 1 does nothing.
 */
public static final void reverseArray(Object[] array)
{
int length=array.length;
for(int index=0;index<length/2;index++)
	{
	Object temp=array[index];
	array[index]=array[length-index-1];
	array[length-index-1]=temp;
	}
}

/**
 * Same in-place swap as the Object version, for float values.
 */
public static final void reverseArray(float[] array)
{
int length=array.length;
for(int index=0;index<length/2;index++)
	{
	float temp=array[index];
	array[index]=array[length-index-1];
	array[length-index-1]=temp;
	}
}

/**
 * Same in-place swap, for double values.
 */
public static final void reverseArray(double[] array)
{
int length=array.length;
for(int index=0;index<length/2;index++)
	{
	double temp=array[index];
	array[index]=array[length-index-1];
	array[length-index-1]=temp;
	}
}

/**
 * Same in-place swap, for int values.
 */
public static final void reverseArray(int[] array)
{
int length=array.length;
for(int index=0;index<length/2;index++)
	{
	int temp=array[index];
	array[index]=array[length-index-1];
	array[length-index-1]=temp;
	}
}

/**
 * True when each element is no smaller than its predecessor, so equal neighbours still count as
 * sorted; NaN is rejected first with IllegalArgumentException.
 */
public static boolean isSorted(double[] array)
{
assertNoNaNs(array);
if (array.length<2) return true;
for(int i=1;i<array.length;i++)
	if (array[i]<array[i-1]) return false;
return true;
}

/**
 * Float counterpart of the double check, with the same NaN rejection.
 */
public static boolean isSorted(float[] array)
{
assertNoNaNs(array);
if (array.length<2) return true;
for(int i=1;i<array.length;i++)
	if (array[i]<array[i-1]) return false;
return true;
}

/**
 * No NaN check is needed for long values.
 */
public static boolean isSorted(long[] array)
{
if (array.length<2) return true;
for(int i=1;i<array.length;i++)
	if (array[i]<array[i-1]) return false;
return true;
}

/**
 * Uses compareTo on each adjacent pair, so ordering follows the elements' natural order.
 */
public static boolean isSorted(Comparable[] array)
{
if (array.length<2) return true;
for(int i=1;i<array.length;i++)
	if (array[i].compareTo(array[i-1])<0) return false;
return true;
}

/**
 * Drops only consecutive repeats by comparing each element with the last value kept, so only
 * sorted input ends with each value once; e.g. {1,1,2,3,3} gives {1,2,3}, while {1,2,1} is
 * unchanged. Arrays of length 0 or 1, and arrays with no adjacent repeat, are returned as the same
 * instance.
 */
public static double[] removeDuplicates(double[] array)
{
assertNoNaNs(array);
if (array.length==0) return array;
if (array.length==1) return array;

double[] buffer=new double[array.length];
buffer[0]=array[0];
int count=1;
for(int i=1;i<array.length;i++)
	if (array[i]!=buffer[count-1]) buffer[count++]=array[i];
// No repeat was found, so the original array is returned instead of a new one.
if (count==buffer.length) return array;
double[] result=new double[count];
System.arraycopy(buffer,0,result,0,count);
return result;

}

/**
 * Merges two ascending arrays into a new ascending array holding each distinct value once, in one
 * pass. Three inner loops consume runs of equal heads, smaller array1 heads and smaller array2
 * heads, and a write is skipped when it equals the last value stored. E.g. {1,3,3,5} and {2,3,6}
 * give {1,2,3,5,6}. If either input is empty, the other array itself is returned unchanged.
 */
public static double[] mergeSortedArrays(double[] array1,double[] array2)
{
// NaN must be excluded: with a NaN head none of the three inner loops would advance and the outer
// loop would never end.
assertNoNaNs(array1);
assertNoNaNs(array2);
if (array1.length==0) return array2;
if (array2.length==0) return array1;
// In the worst case every value is distinct, so the buffer holds both lengths; the result is
// trimmed to count at the end.
double[] buffer=new double[array1.length+array2.length];
int index1=0;
int index2=0;
int count=0;
while (true)
	{
	// xx
	while (index1<array1.length && index2<array2.length && array1[index1]==array2[index2])
		{
		// Skipping a value equal to buffer[count-1] removes repeats both across and within the
		// inputs, because output is built in ascending order.
		if (count==0 || (count>0 && array1[index1]!=buffer[count-1])) buffer[count++]=array1[index1];
		index1++;
		index2++;
		}
	// x.
	while (index1<array1.length && index2<array2.length && array1[index1]<array2[index2])
		{
		if (count==0 || (count>0 && array1[index1]!=buffer[count-1])) buffer[count++]=array1[index1];
		index1++;
		}
	// .x
	while (index1<array1.length && index2<array2.length && array2[index2]<array1[index1])
		{
		if (count==0 || (count>0 && array2[index2]!=buffer[count-1])) buffer[count++]=array2[index2];
		index2++;
		}
	// Once one input is exhausted, at most one of the tail loops below runs and copies the rest of
	// the other input, still filtering repeats.
	if (index1==array1.length || index2==array2.length) break;
	}
while (index1<array1.length)
	{
	if (count==0 || (count>0 && array1[index1]!=buffer[count-1])) buffer[count++]=array1[index1];
	index1++;
	}
while (index2<array2.length)
	{
	if (count==0 || (count>0 && array2[index2]!=buffer[count-1])) buffer[count++]=array2[index2];
	index2++;
	}
double[] result=new double[count];
System.arraycopy(buffer,0,result,0,count);
return result;
}


/**
 * Float version of the merge above, with the same algorithm and the same empty-input shortcut.
 */
public static float[] mergeSortedArrays(float[] array1, float[] array2)
{
assertNoNaNs(array1);
assertNoNaNs(array2);
if (array1.length==0) return array2;
if (array2.length==0) return array1;
float[] buffer=new float[array1.length+array2.length];
int index1=0;
int index2=0;
int count=0;
while (true)
	{
	// xx
	while (index1<array1.length && index2<array2.length && array1[index1]==array2[index2])
		{
		if (count==0 || (count>0 && array1[index1]!=buffer[count-1])) buffer[count++]=array1[index1];
		index1++;
		index2++;
		}
	// x.
	while (index1<array1.length && index2<array2.length && array1[index1]<array2[index2])
		{
		if (count==0 || (count>0 && array1[index1]!=buffer[count-1])) buffer[count++]=array1[index1];
		index1++;
		}
	// .x
	while (index1<array1.length && index2<array2.length && array2[index2]<array1[index1])
		{
		if (count==0 || (count>0 && array2[index2]!=buffer[count-1])) buffer[count++]=array2[index2];
		index2++;
		}
	if (index1==array1.length || index2==array2.length) break;
	}
while (index1<array1.length)
	{
	if (count==0 || (count>0 && array1[index1]!=buffer[count-1])) buffer[count++]=array1[index1];
	index1++;
	}
while (index2<array2.length)
	{
	if (count==0 || (count>0 && array2[index2]!=buffer[count-1])) buffer[count++]=array2[index2];
	index2++;
	}
float[] result=new float[count];
System.arraycopy(buffer,0,result,0,count);
return result;
}


/**
 * Result of mergeSortedArraysIndices as three parallel arrays: the merged values and, for each
 * value, an index into the first input and an index into the second.
 */
public static class MergeResultFloat
{
private final float[] values;
private final int[] indices1;
private final int[] indices2;
/**
 * Allocates the three arrays at the same length, to be filled and then trimmed with cutEnd.
 */
public MergeResultFloat(int size)
{
values=new float[size];
indices1=new int[size];
indices2=new int[size];
}
/**
 * Wraps one input when the other is empty: values is the given array itself, the matching index
 * array is 0..n-1, and the other index array has length 0. This differs from the merged case,
 * where all three arrays share one length. idx must be 1 or 2, else IllegalArgumentException is
 * thrown.
 */
public MergeResultFloat(float[] array,int idx)
{
values=array;
int[] indices=new int[array.length];
for(int i=0;i<indices.length;i++) indices[i]=i;
if (idx==1)
	{
	indices1=indices;
	indices2=new int[0];
	}
else if (idx==2)
	{
	indices1=new int[0];
	indices2=indices;
	}
else throw new IllegalArgumentException("idx="+idx);
}

/**
 * Copies the first size entries of each array into a new result; size must not exceed the current
 * length or arraycopy throws.
 */
public MergeResultFloat cutEnd(int size)
{
MergeResultFloat result=new MergeResultFloat(size);
System.arraycopy(values,0,result.values,0,size);
System.arraycopy(indices1,0,result.indices1,0,size);
System.arraycopy(indices2,0,result.indices2,0,size);
return result;
}

/**
 * Returns the internal array, so changes made by the caller show in this result.
 */
public float[] getR()
{
return values;
}

public int[] getIt1()
{
return indices1;
}

public int[] getIt2()
{
return indices2;
}
}

/**
 * Runs the same merge as mergeSortedArrays and also records, for each kept value, an index in
 * array1 and one in array2. When a value comes from one input only, the other index is that of the
 * last element already consumed from the other input, or -1 if none was. E.g. {1,4} and {2,4} give
 * values {1,2,4}, indices1 {0,0,1} and indices2 {-1,0,1}.
 */
public static MergeResultFloat mergeSortedArraysIndices(float[] array1, float[] array2)
{
assertNoNaNs(array1);
assertNoNaNs(array2);
if (array1.length==0) return new MergeResultFloat(array2,2);
if (array2.length==0) return new MergeResultFloat(array1,1);
MergeResultFloat buffer=new MergeResultFloat(array1.length+array2.length);
int index1=0;
int index2=0;
int count=0;
while (true)
	{
	// xx
	while (index1<array1.length && index2<array2.length && array1[index1]==array2[index2])
		{
		// A value repeated within or across inputs keeps the indices of its first occurrence.
		if (count==0 || (count>0 && array1[index1]!=buffer.values[count-1]))
			{
			buffer.values[count]=array1[index1];
			buffer.indices1[count]=index1;
			buffer.indices2[count]=index2;
			count++;
			}
		index1++;
		index2++;
		}
	// x.
	while (index1<array1.length && index2<array2.length && array1[index1]<array2[index2])
		{
		if (count==0 || (count>0 && array1[index1]!=buffer.values[count-1]))
			{
			buffer.values[count]=array1[index1];
			buffer.indices1[count]=index1;
			// index2 has not been consumed yet, so index2-1 is the last array2 element already
			// consumed.
			buffer.indices2[count]=index2-1;
			count++;
			}
		index1++;
		}
	// .x
	while (index1<array1.length && index2<array2.length && array2[index2]<array1[index1])
		{
		if (count==0 || (count>0 && array2[index2]!=buffer.values[count-1]))
			{
			buffer.values[count]=array2[index2];
			// Symmetric case: index1-1 is the last array1 element already consumed.
			buffer.indices1[count]=index1-1;
			buffer.indices2[count]=index2;
			count++;
			}
		index2++;
		}
	if (index1==array1.length || index2==array2.length) break;
	}
while (index1<array1.length)
	{
	if (count==0 || (count>0 && array1[index1]!=buffer.values[count-1]))
		{
		buffer.values[count]=array1[index1];
		buffer.indices1[count]=index1;
		// In the array1 tail all of array2 has been consumed, so index2-1 is array2's last index.
		buffer.indices2[count]=index2-1;
		count++;
		}
	index1++;
	}
while (index2<array2.length)
	{
	if (count==0 || (count>0 && array2[index2]!=buffer.values[count-1]))
		{
		buffer.values[count]=array2[index2];
		buffer.indices1[count]=index1-1;
		buffer.indices2[count]=index2;
		count++;
		}
	index2++;
	}
// Trims the parallel arrays to the number of kept values.
MergeResultFloat result=buffer.cutEnd(count);
return result;
}

/**
 * Linear scan for the smallest value; the array must be non-empty or a[0] throws
 * ArrayIndexOutOfBoundsException. A NaN after index 0 never passes the < test, while a NaN at
 * index 0 is returned as is.
 */
public static double min(double[] a)
{
double min=a[0];
for(int i=1;i<a.length;i++)
	{
	if (a[i]<min) min=a[i];
	}
return min;
}

/**
 * Minimum over rows, each found by min(double[]), so the outer array and every row must be
 * non-empty.
 */
public static double min(double[][] a)
{
double min=min(a[0]);
for(int i=1;i<a.length;i++)
	{
	double m=min(a[i]);
	if (m<min) min=m;
	}
return min;
}

/**
 * Mirror of min using >, with the same non-empty requirement and NaN behaviour.
 */
public static double max(double[] a)
{
double max=a[0];
for(int i=1;i<a.length;i++)
	{
	if (a[i]>max) max=a[i];
	}
return max;
}

/**
 * Maximum over rows via max(double[]); every row must be non-empty.
 */
public static double max(double[][] a)
{
double max=max(a[0]);
for(int i=1;i<a.length;i++)
	{
	double m=max(a[i]);
	if (m>max) max=m;
	}
return max;
}



/**
 * Tests with obj.equals(seq[i]), so null entries in seq are allowed, but a null obj is rejected
 * with IllegalArgumentException.
 */
public static boolean contains(Object[] seq,Object obj)
{
if (obj==null) throw new IllegalArgumentException("obj is null");
for(int i=0;i<seq.length;i++)
	if (obj.equals(seq[i])) return true;
return false;
}

/**
 * Returns true as soon as any objs element equals any seq element; an empty objs gives false. Each
 * null check runs only when its element is reached, so a null placed after a match is never
 * reported.
 */
public static boolean containsOneOf(Object[] seq,Object[] objs)
{
for(int i=0;i<objs.length;i++)
	{
	if (objs[i]==null) throw new IllegalArgumentException("objs["+i+"] is null");
	for(int j=0;j<seq.length;j++)
		if (objs[i].equals(seq[j])) return true;
	}
return false;
}

/**
 * Formats as [a,b,c] with no spaces; String.valueOf writes null elements as null.
 */
public static String toString(Object[] array)
{
if (array.length==0) return "[]";
StringBuffer result=new StringBuffer("[");
for(int i=0;i<array.length;i++)
	{
	if (i!=0) result.append(',');
	result.append(String.valueOf(array[i]));
	}
result.append(']');
return result.toString();
}


/**
 * Throws IllegalArgumentException naming the first NaN index, before callers run any ordering
 * comparisons.
 */
private static void assertNoNaNs(double[] array)
{
for(int i=0;i<array.length;i++)
	if (Double.isNaN(array[i])) throw new IllegalArgumentException("array["+i+"] is NaN");
}

private static void assertNoNaNs(float[] array)
{
for(int i=0;i<array.length;i++)
	if (Float.isNaN(array[i])) throw new IllegalArgumentException("array["+i+"] is NaN");
}

/**
 * Searches the whole array, which must be sorted ascending, or descending when descendingOrder is
 * true. Returns the index of key, or -(insertion point)-1 when key is absent; e.g. descending
 * {5,3,1} gives 1 for key 3 and -2 for key 4.
 */
public static int binarySearch(boolean descendingOrder,float[] a, float key)
{
return binarySearch(descendingOrder,a,0, a.length, key);
}

private static int binarySearch(boolean descendingOrder,float[] a, int fromIndex, int toIndex,float key) {
    int low = fromIndex;
    int high = toIndex - 1;
    while (low <= high) {
	// The unsigned shift halves the sum correctly even if low+high overflows int.
	int mid = (low + high) >>> 1;
	float midVal = a[mid];
	int cmp;
	if (midVal<key) cmp=-1;
	else if (midVal>key) cmp=1;
	else
		{
		// When neither < nor > holds, the raw bits decide, so -0.0f orders before 0.0f and a NaN
		// key matches a NaN element.
		int midI=Float.floatToIntBits(midVal);
		int keyI=Float.floatToIntBits(key);
		cmp=midI==keyI ? 0 : (midI<keyI ? -1 : 1);
		}
	
	// Flipping the sign lets the same ascending search walk a descending array.
	if (descendingOrder) cmp=-cmp;
	if (cmp < 0) low = mid + 1;
	else if (cmp > 0) high = mid - 1;
	else  return mid;
     }
	return -(low + 1);
    // key not found.
    }

}
