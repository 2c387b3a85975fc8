/*
 * Stores key-value pairs in two parallel lists in insertion order, and duplicate keys are allowed.
 * Lookups scan linearly, the first match wins, and equals is called on the stored entries.
 */
package com.raltarel.core;

import java.util.ArrayList;

public class BLMap<K, V> {

	private ArrayList<K> keys = new ArrayList<K>();
	private ArrayList<V> values = new ArrayList<V>();
	private int size = 0;

	public void insert(K k, V v) {
		keys.add(k);
		values.add(v);
		size++;
	}

	public K key(V v) {
		K result = null;
		for (int i = 0; i < size; i++) {
			if (values.get(i).equals(v)) {
				result = keys.get(i);
				break;
			}
		}
		return result;
	}

	public V value(K k) {
		V result = null;
		for (int i = 0; i < size; i++) {
			if (keys.get(i).equals(k)) {
				result = values.get(i);
				break;
			}
		}
		return result;
	}

	/**
	 * Collects every value stored under k in insertion order; e.g. after insert(a,1) and
	 * insert(a,2) it returns [1,2], while value(a) returns 1.
	 */
	public ArrayList<V> valueList(K k) {
		ArrayList<V> result = new ArrayList<V>();
		for (int i = 0; i < size; i++) {
			if (keys.get(i).equals(k)) {
				result.add(values.get(i));
			}
		}
		return result;
	}

	public K getKey(int index) {
		return index >= 0 && index < size ? keys.get(index) : null;
	}

	public V getValue(int index) {
		return index >= 0 && index < size ? values.get(index) : null;
	}

	/**
	 * Returns the index of the first entry with key k, for use with getValue, or -1.
	 */
	public int contains(K k) {
		for (int i = 0; i < size; i++) {
			if (keys.get(i).equals(k)) {
				return i;
			}
		}
		return -1;
	}

	public int size() {
		return size;
	}

	public void clear() {
		keys.clear();
		values.clear();
		size = 0;
	}
}
