package com.baidu.location;

import android.os.Environment;

/**
 * Shared int codes and string constants for the location package; the names carry no meaning, so
 * go by value.
 */
interface a0 {

	int d_2 = 0;
	int byte_ = 1;
	int L = 1;
	int l_2 = 101;
	int Q = 11;
	int g_3 = 110;
	int int_ = 111;
	int else_ = 12;
	int F = 12000;
	int E = 13;
	int goto_ = 14;
	int q_2 = 15;
	int for_ = 2;
	int t_2 = 201;
	int long_ = 202;
	int if_ = 203;
	int b = 204;
	int P = 205;
	int j_3 = 206;
	int J = 207;
	int new_ = 208;
	int c_3 = 209;
	int K = 21;
	int G = 22;
	int o_2 = 23;
	int void_ = 24;
	int do__2 = 25;
	int char_ = 26;
	int p = 27;
	int n = 28;
	int k_2 = 3;
	int h_2 = 31;
	int r_2 = 4;
	int x = 41;
	int e_2 = 42;
	int case_ = 43;
	int O = 5120;
	int C = 51;
	int f_2 = 52;
	int D = 53;
	int A = 54;
	int B = 55;
	int z_2 = 56;
	int m_2 = 57;
	int M = 61;
	int u = 62;
	int s_2 = 63;
	int N = 64;
	int H = 65;
	int w_2 = 71;
	int y_2 = 81;
	int v_2 = 91;
	int try_ = 92;

	/**
	 * Resolved once, when the interface is first initialized, from the external storage root at
	 * that moment; a later change of storage path is not picked up.
	 */
	String I = Environment.getExternalStorageDirectory().getPath()
			+ "/baidu/tempdata";

	String i = "baidu_location_service";
}
