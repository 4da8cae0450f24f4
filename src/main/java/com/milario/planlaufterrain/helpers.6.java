package com.milario.planlaufterrain;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

//
// Datei: helpers.java
//
// Einige Konstanten und statische Funktionen für alle Klassen dieser Anwendung.

public class helpers
{
	// Umrechnungsfaktor Grad -> Bogenmaß
	public static double degToRad = 0.0;
	// Grunddaten für die WGS84-Ellipse
	public static double _wgs84_a = 0.0;
	public static double _wgs84_b = 0.0;
	public static double minValidElevation = 0.0;

	// ---------------------------------------------------------
	// ---------------------------------------------------------
	//
	// Zusätzliche Datentyen
	//
	public static class _egpslocation
	{
		public boolean IsInitialized;
		public double Latitude;
		public double Longitude;

		/**
		 * Initialize sets IsInitialized and zeroes the coordinates. The conversion functions
		 * create results with new and never call Initialize, so their IsInitialized stays false.
		 */
		public void Initialize() {
			IsInitialized = true;
			Latitude = 0;
			Longitude = 0;
		}
		@Override
		public String toString() {return BA.TypeToString(this, false);}
	}
	/**
	 * Elevation is only set by Initialize; the Lambert forward conversion leaves it at 0.
	 */
	public static class _eprojcoordinate
	{
		public boolean IsInitialized;
		public double Easting;
		public double Northing;
		public double Elevation; // optionale Höhe

		public void Initialize() {
			IsInitialized = true;
			Easting = 0;
			Northing = 0;
			Elevation = 0;
		}
		@Override
		public String toString() {return BA.TypeToString(this, false);}
	}

	// ---------------------------------------------------------
	// ---------------------------------------------------------

	// Errechnet das Lat/Lon-Rechteck, das alle Pins und Trackpunkte der Trackdatei umschließt
	public static main._elatlonboundingbox computeLatLonBoundingBox(BA ba, main._etrackfile trackFile) throws Exception
	{
		// If trackFile is null, or it has neither pins nor tracks, rs is returned without any of
		// its fields set.
		main._elatlonboundingbox rs = new main._elatlonboundingbox();

		if (trackFile != null)
		{
			int numTracks = 0;
			int numPins = 0;
			if (trackFile.Tracks != null) { numTracks = trackFile.Tracks.length; }
			if (trackFile.Pins != null) { numPins = trackFile.Pins.length;}

			if ((numTracks != 0) || (numPins != 0))
			{
				int i;
				int j;
				// Startwerte außerhalb jedes gültigen Koordinatenbereichs
				double minLat = 100000000000000000000.0d;
				double maxLat = -100000000000000000000.0d;
				double minLon = 100000000000000000000.0d;
				double maxLon = -100000000000000000000.0d;
				// Pins:
				if (numPins > 0)
				{
					for (i = 0; i <= numPins - 1; i++)
					{
						main._epin pinData = trackFile.Pins[i];
						if (minLat > pinData.Latitude) { minLat = pinData.Latitude; }
						if (maxLat < pinData.Latitude) { maxLat = pinData.Latitude; }
						if (minLon > pinData.Longitude) { minLon = pinData.Longitude; }
						if (maxLon < pinData.Longitude) { maxLon = pinData.Longitude; }
					}
				}
				// Track:
				if (numTracks > 0)
				{
					for (i = 0; i <= numTracks - 1; i++)
					{
						main._etrack trackSection = trackFile.Tracks[i];
						// Null sections and sections without trackpoints are skipped and do not
						// affect the box.
						if ((trackSection != null) && (trackSection.Trackpoints != null))
						{
							if (trackSection.Trackpoints.length > 0)
							{
								for (j = 0; j <= trackSection.Trackpoints.length - 1; j++)
								{
									main._etrackpoint trackData = trackSection.Trackpoints[j];
									if (minLat > trackData.Latitude) { minLat = trackData.Latitude; }
									if (maxLat < trackData.Latitude) { maxLat = trackData.Latitude; }
									if (minLon > trackData.Longitude) { minLon = trackData.Longitude; }
									if (maxLon < trackData.Longitude) { maxLon = trackData.Longitude; }
								}
							}
						}
					}
				}
				// If there are no pins and no track holds trackpoints, the sentinel start values
				// are written unchanged, so LatMin > LatMax marks an empty box.
				rs.LatMin = minLat;
				rs.LatMax = maxLat;
				rs.LonMin = minLon;
				rs.LonMax = maxLon;
			}
		}

		return rs;
	}

	// ---------------------------------------------------------
	
	// Konverter-Funktionen

	// Konvertiert LatLon in UTM-Koordinaten des übergebenen Zones
	// Rechnet: UTM is std. GK with
	//		False Easting = 500000, Latitude of Origin = 0.0
	//		Central Meridian = (Zone - 1) * 6 - 180 + 3, Scale Factor on the Central Meridian = 0.9996
	public static _eprojcoordinate toUtmZone(BA ba, double latitude, double longitude, int utmZone) throws Exception
	{
		// Worked example: zone 32 gives (32 - 1) * 6 - 180 + 3 = 9, so the central meridian is 9
		// degrees. The current values of _wgs84_a and _wgs84_b are passed, and both start at 0.0
		// here.
		return _gps_gettransversemercator_fromlatlon(ba, latitude, longitude,
				500000,0,((utmZone - 1)*6 - 180 + 3), 0.9996d, 0,
				_wgs84_a, _wgs84_b);
	}

	// ---------------------------------------------------------
	//
	public static _eprojcoordinate _gps_getlambertconicconformal2sp_fromlatlon(BA ba, double latitude, double longitude, double major_axis, double minor_axis, double central_meridian, double latitude_of_origin,
	                                                                           double standard_parallel1, double false_easting, double false_northing, double standard_parallel2) throws Exception
	{
		// Calculate here in rad already
		double my_pi = Common.PI;
		// latitude and longitude are expected in decimal degrees and are converted to radians
		// here.
		double radiant_latitude = my_pi * latitude / 180.0; // Requires double input for latitude a decimal point value: i.e. 52.0
		double radiant_longitude = my_pi * longitude / 180.0; // Requires double input for longitude a decimal point value: i.e. -0.65
		double flattening; // Flattening of ellipsoid'  f
		double first_standard_parallel; // Rad, 1st standard parallel
		double second_standard_parallel; // Rad, 2nd standard parallel
		double latitude_of_origin2; // Rad, latitude of origin
		double Calculated1, Calculated2;
		double centralmeridiaan; // Rad, central meridian
		flattening = (major_axis - minor_axis) / major_axis;
		first_standard_parallel = my_pi / 180.0 * standard_parallel1;
		second_standard_parallel = my_pi / 180.0 * standard_parallel2;
		latitude_of_origin2 = my_pi / 180.0 * latitude_of_origin;
		centralmeridiaan = my_pi / 180.0 * central_meridian;
		// e2 = 2f - f^2 equals 1 - (b/a)^2, which is how the transverse Mercator inverse computes
		// the same value.
		double e2 = 2.0 * flattening - flattening * flattening; // Eccentricity squared
		double eccentricity = Common.Sqrt(e2); // Eccentricity
		double M1, M2;
		M1 = Math.cos(first_standard_parallel) / Math.sqrt(1.0 - e2*Math.sin(first_standard_parallel)*Math.sin(first_standard_parallel));
		M2 = Math.cos(second_standard_parallel) / Math.sqrt(1.0 - e2*Math.sin(second_standard_parallel)*Math.sin(second_standard_parallel));
		//
		double t1, t2, t0;
		t1 = Math.tan(my_pi / 4.0 - first_standard_parallel/ 2.0) / Math.pow(((1.0 - eccentricity * Math.sin(first_standard_parallel)) / (1.0 + eccentricity * Math.sin(first_standard_parallel))), (eccentricity / 2.0));
		t2 = Math.tan(my_pi / 4.0 - second_standard_parallel / 2.0) / Math.pow(((1.0 - eccentricity * Math.sin(second_standard_parallel)) / (1.0 + eccentricity * Math.sin(second_standard_parallel))), (eccentricity / 2.0));
		t0 = Math.tan(my_pi / 4.0 - latitude_of_origin2 / 2.0) / Math.pow(((1.0 - eccentricity * Math.sin(latitude_of_origin2)) / (1.0 + eccentricity * Math.sin(latitude_of_origin2))), (eccentricity / 2.0));
		// Calculate n
		double n = (Math.log(M1) - Math.log(M2)) / (Math.log(t1) - Math.log(t2));
		double F = M1 / (n * Math.pow(t1, n));
		Calculated1 = major_axis * F * Math.pow(t0, n);
		//
		double curLat, t, small_theta, curve_radius;
		curLat = radiant_latitude;
		t = Math.tan(my_pi / 4.0 - curLat / 2.0) / Math.pow(((1.0 - eccentricity * Math.sin(curLat)) / (1.0 + eccentricity * Math.sin(curLat))), (eccentricity/ 2.0));
		curve_radius = major_axis * F * Math.pow(t, n);
		// Calculate theta(e)
		small_theta = n * (radiant_longitude - centralmeridiaan);
		Calculated2 = curve_radius * Math.sin(small_theta);
		// End projection
		_eprojcoordinate result = new _eprojcoordinate();
		// Worked example: if longitude equals central_meridian, small_theta is 0, so Easting =
		// false_easting and Northing = false_northing + Calculated1 - curve_radius.
		result.Easting =  false_easting + Calculated2;
		result.Northing = false_northing + Calculated1 - curve_radius * Math.cos(small_theta);

		return result;
	}

	/**
	 * Parameter order matches the forward Lambert function: central_meridian comes before
	 * latitude_of_origin, and standard_parallel2 comes last. Angles are in degrees.
	 */
	public static _egpslocation _gps_getlatlon_from_lambertconicconformal2sp(BA ba, double easting, double northing, double major_axis, double minor_axis, double central_meridian, double latitude_of_origin,
	                                                                         double standard_parallel1, double false_easting, double false_northing, double standard_parallel2) throws Exception
	{
	double my_pi = Common.PI;
	double latitude_rad = 0.0;
	double flattening; // Flattening of ellipsoid
	double first_standard_parallel;// Rad, 1st standard parallel
	double second_standard_parallel; // Rad, 2nd standard parallel
	double latitude_of_origin2;// Rad, latitude of origin
	double centralmeridiaan;// Rad, central meridian
	double e2;// Eccentricity squared
	double eccentricity;// Eccentricity
	double M1, M2;
	double t1, t2, t0;
	double n,F;
	//Calculate here in rad already
	flattening = (major_axis - minor_axis) / major_axis;
	latitude_of_origin2 = degToRad * latitude_of_origin;
	first_standard_parallel = degToRad * standard_parallel1;
	second_standard_parallel = degToRad * standard_parallel2;
	centralmeridiaan = degToRad * central_meridian;
	e2 = 2.0 * flattening - flattening * flattening;
	eccentricity = Common.Sqrt(e2);
	M1 = Math.cos(first_standard_parallel) / Math.sqrt(1.0 - e2*Math.sin(first_standard_parallel)*Math.sin(first_standard_parallel));
	M2 = Math.cos(second_standard_parallel) / Math.sqrt(1.0 - e2*Math.sin(second_standard_parallel)*Math.sin(second_standard_parallel));
	//
	t1 = Math.tan(my_pi / 4.0 - first_standard_parallel  / 2.0) / Math.pow( (1.0 - eccentricity * Math.sin(first_standard_parallel))/  (1.0 + eccentricity * Math.sin(first_standard_parallel)) ,(eccentricity / 2.0));
	t2 = Math.tan(my_pi / 4.0 - second_standard_parallel / 2.0) / Math.pow( (1.0 - eccentricity * Math.sin(second_standard_parallel))/ (1.0 + eccentricity * Math.sin(second_standard_parallel)) ,(eccentricity / 2.0));
	t0 = Math.tan(my_pi / 4.0 - latitude_of_origin2 /2.0) /       Math.pow( (1.0 - eccentricity * Math.sin(latitude_of_origin2))/       (1.0 + eccentricity * Math.sin(latitude_of_origin2)),      (eccentricity / 2.0));
	//
	n = (Math.log(M1) - Math.log(M2))/ (Math.log(t1) - Math.log(t2));
	F = M1 / (n * Math.pow(t1, n));
	//
	double curve_radius = major_axis * F * Math.pow(t0, n);
	//
	double t = Math.pow(Math.sqrt((easting - false_easting)*(easting - false_easting) + (curve_radius - (northing - false_northing))*(curve_radius - (northing - false_northing))) / (major_axis * F), (1.0 / n));
	//
	double small_theta = Common.ATan((easting - false_easting)/(curve_radius - (northing - false_northing)));
	double big_theta = 180.0; // Änderung zwischen zwei Iterationen
	double previous_big_theta = minValidElevation - 2.0 * Common.ATan(t);
	// The loop repeats until two successive latitude estimates differ by less than the threshold.
	// big_theta starts at 180, so at least one pass always runs, and there is no iteration limit.
	while (big_theta > 1.7453292519943295e-09) // 1e-7 Grad in rad
	{
		latitude_rad = minValidElevation - 2.0 * Common.ATan(Math.pow(((1.0 - eccentricity * Math.sin(previous_big_theta))/ 	(1.0 + eccentricity * Math.sin(previous_big_theta))), (eccentricity/ 2.0)) * t);
		big_theta = Math.abs(latitude_rad - previous_big_theta);
		previous_big_theta = latitude_rad;
	}
	//
	_egpslocation result = new _egpslocation();
	result.Latitude = (180.0/my_pi) * latitude_rad;
	// Worked example: if easting equals false_easting, small_theta is 0 and the longitude comes
	// out as central_meridian.
	result.Longitude = (small_theta/n + centralmeridiaan) * (180.0/my_pi);
	return result;
	}

	/**
	 * Here latitude_of_origin comes before central_meridian, the reverse of the Lambert functions.
	 */
	public static _egpslocation _gps_getlatlon_from_obliquestereographic(BA ba, double easting, double northing, double major_axis, double minor_axis, double latitude_of_origin, double central_meridian,
	                                                                     double scale_factor, double false_easting, double false_northing) throws Exception
	{
	double ss;
	double chi_2;
	double Delta_lambda;
	double Delta_R;
	double delta_f;
	double latitude_of_origin1, iso_lat;
	double phi_f;
	double phi, lambda;
	double R_o;
	double i, j;
	double sin_chi, psi, sin_phi;
	double sin_origin, cos_origin;
	//
	double flattening, eccentricity, e2, n;
	double my_pi = Common.PI;
	flattening = (major_axis - minor_axis) / major_axis;
	e2 = 2.0 * flattening - flattening * flattening;
	eccentricity = Common.Sqrt(e2); // Eccentricity
	//
	latitude_of_origin = (my_pi/180.0) * latitude_of_origin;
	central_meridian =  (my_pi/180.0) * central_meridian;
	sin_origin = Math.sin(latitude_of_origin);
	cos_origin = Math.cos(latitude_of_origin);
	// Konstanten der konformen Kugel
	n = Math.sqrt(cos_origin * (e2 * cos_origin * cos_origin * cos_origin) / (1.0 - e2) + 1.0);
	Delta_lambda = Math.pow((1.0 + sin_origin) / (1.0 - sin_origin) * Math.pow((1.0 - eccentricity * sin_origin) / (1.0 + eccentricity * sin_origin), eccentricity), n);
	Delta_R = (Delta_lambda - 1.0) / (1.0 + Delta_lambda);
	delta_f = (n + sin_origin) * (1.0 - Delta_R) / ((Delta_R + 1.0) * (n - sin_origin));
	latitude_of_origin1 = (1.0 - e2) * major_axis / Math.pow(1.0 - e2 * sin_origin * sin_origin, 1.5);
	// latitude_of_origin1 is the meridian radius of curvature M at the origin, and major_axis /
	// sqrt(1 - e2 sin^2) is N. iso_lat is therefore sqrt(M * N), the radius of the conformal
	// sphere.
	iso_lat = Math.sqrt(major_axis / Math.sqrt(1.0 - sin_origin * (e2 * sin_origin)) * latitude_of_origin1);
	ss = Delta_lambda * delta_f;
	chi_2 = Math.asin((ss - 1.0) / (ss + 1.0));
	//
	R_o = 2.0 * iso_lat * scale_factor * Math.tan(my_pi / 4.0 - chi_2 / 2.0);
	i = Math.atan((easting - false_easting) / (4.0 * iso_lat * scale_factor * Math.tan(chi_2) + R_o + (northing - false_northing)));
	j = Math.atan((easting - false_easting) / (R_o - (northing - false_northing))) - i;
	lambda = (i * 2.0 + j + central_meridian - central_meridian) / n + central_meridian;
	//
	sin_chi = Math.sin(2.0 * Math.atan((northing - false_northing - Math.tan(j / 2.0) * (easting - false_easting)) / (iso_lat * 2.0 * scale_factor)) + chi_2);
	phi_f = 0.0;
	// psi is the isometric latitude recovered from the sphere. The loop below converts it to
	// ellipsoidal latitude by successive correction.
	psi = Math.log((1.0 + sin_chi) / ((1.0 - sin_chi) * delta_f)) * 0.5 / n;
	phi = 2.0 * Math.atan(Math.pow(Math.E, psi)) - minValidElevation;
	sin_phi = Math.sin(phi);
	double low_rez = 100000.0;
	// Refines phi until successive values differ by less than the threshold. low_rez starts at
	// 100000, so at least one pass always runs, and there is no iteration limit.
	while (low_rez > 1.7453292519943295e-09) // 1e-7 Grad in rad
	{
		phi_f = phi - (Math.log(Math.tan(phi / 2.0 + my_pi / 4.0) * Math.pow((1.0 - eccentricity * sin_phi) / (1.0 + eccentricity * sin_phi), eccentricity / 2.0)) - psi)
				* Math.cos(phi) * (1.0 - sin_phi * (e2 * sin_phi)) / (1.0 - e2);
		low_rez = Math.abs(phi_f - phi);
		sin_phi = Math.sin(phi_f);
		phi = phi_f;
	}
	_egpslocation result = new _egpslocation();
	result.Latitude = (180.0 * phi_f)/my_pi;
	result.Longitude = (180.0 * lambda)/my_pi;
	return result;
	}

	/**
	 * Unlike the other conversions, the ellipsoid axes come last here. central_meridian and
	 * latitude_of_origin are in degrees.
	 */
	public static _egpslocation _gps_getlatlon_fromtransversemercator(BA ba, double easting, double northing, double false_easting, double false_northing, double central_meridian, double scale_factor,double latitude_of_origin, double major_axis, double minor_axis) throws Exception
	{
	double      eccentricity_squared;
	double		eccentricity_prime_squared;
// Constants for first meridian arc (FMA)calculation
	double		e1;
	double      c1;
	double		m1;
	double sigma;
	double		mu; // Footpoint latitude in radians
	double		phi1_rad;
// Calculations to derive Latitude, Longitude
	double		t;
	double		t_squared;
	double		r1;
	double		d, q1, q2, q3, q6, q8, q10, lat1_rad;
	double		lambda;
	double		lambda_0;
	double		latitude_of_origin_rad;
	double		m_PI;
	double const1, const2, const3, const4, const5, const6, const7, const11, const12, const13, const14,
	const15, const16;
	m_PI = Common.PI;
	lambda_0 = degToRad * central_meridian;
	latitude_of_origin_rad = degToRad * latitude_of_origin;
	// This equals 2f - f^2 as used in the other functions.
	eccentricity_squared = 1.0 - (minor_axis / major_axis) * (minor_axis / major_axis);
	e1 = (1.0 - Math.sqrt(1.0 - eccentricity_squared)) / (1.0 + Math.sqrt(1.0 - eccentricity_squared));
	eccentricity_prime_squared = eccentricity_squared / (1.0 - eccentricity_squared);
	const1 = (1.0 - (eccentricity_squared / 4.0) - (3.0 * eccentricity_squared *eccentricity_squared  / 64.0) - (5.0* eccentricity_squared * eccentricity_squared*eccentricity_squared / 256.0));
	const2 = (latitude_of_origin_rad * const1);
	const3 = (3.0 * eccentricity_squared / 8.0) + (3.0 * eccentricity_squared * eccentricity_squared / 32.0) + (45.0 * eccentricity_squared * eccentricity_squared*eccentricity_squared / 1024.0);
	const4 = (Math.sin(2.0 * latitude_of_origin_rad) * const3);
	const5 = (15.0 * eccentricity_squared * eccentricity_squared / 256.0) + (45.0 * eccentricity_squared * eccentricity_squared*eccentricity_squared / 1024.0);
	const6 = (Math.sin(4.0 * latitude_of_origin_rad) * const5);
	const7 = (Math.sin(latitude_of_origin_rad * 6.0) * (35.0 * eccentricity_squared *eccentricity_squared*eccentricity_squared/ 3072.0));
	// Meridianbogen bis zur Ursprungsbreite
	sigma = (major_axis * (const2 - const4 + const6 - const7));
	// mu is the rectifying latitude of the footpoint: the arc length divided by const1 *
	// major_axis.
	mu = (sigma + (northing - false_northing) / scale_factor) / (const1 * major_axis);
	const11 = (3.0 * e1 / 2.0) - (27.0 * e1 * e1*e1 / 32.0);
	const12 = (Math.sin(2.0 * mu) * const11);
	const13 = (21.0 * e1 * e1 / 16.0) - (55.0 * e1 * e1*e1*e1 / 32.0);
	const14 = (Math.sin(4.0 * mu) * const13);
	const15 = (e1 * (151.0 * e1 * e1) / 96.0);
	const16 = (Math.sin(mu * 6.0) * const15);
	// The series in e1 turns mu into the footpoint latitude phi1, where the meridian arc matches
	// the northing.
	phi1_rad = (mu + const12 + const14 + const16);
	t = Math.tan(phi1_rad);
	t_squared = t * t;
	c1 = Math.cos(phi1_rad) * eccentricity_prime_squared * Math.cos(phi1_rad);
	m1 = major_axis / Math.sqrt(1.0 - (eccentricity_squared * Math.sin(phi1_rad)*	Math.sin(phi1_rad)));
	r1 = major_axis * (1.0 -eccentricity_squared) / Math.pow((1.0 - (eccentricity_squared * Math.sin(phi1_rad) * Math.sin(phi1_rad))), (3.0 / 2.0));
	// d is the easting offset in units of the scaled prime-vertical radius. Worked example: if
	// easting equals false_easting, d = 0, so the latitude equals phi1 and the longitude equals
	// the central meridian.
	d = (easting - false_easting) / (m1 * scale_factor);
	q1 = m1 * Math.tan(phi1_rad) / r1;
	q2 = (d * d / 2.0);
	q3 = (5.0 + (3.0 * t_squared) + (10.0 * c1) - (4.0 * c1 * c1) -(9.0 * eccentricity_prime_squared));
	q6 = (61.0 + (90.0 * t_squared) + (298.0 * c1) + (45.0 * t_squared * t_squared) - (252.0 * eccentricity_prime_squared) - (3.0 * c1 * c1));
	// The latitude series stops at the d^6 term and the longitude series at the d^5 term, so
	// accuracy drops as the offset from the central meridian grows.
	lat1_rad = (phi1_rad - q1 * (q2 - q3 * d * d * d * d / 24.0 + q6 * d * d * d * d * d * d / 720.0));
	q8 = (1.0 + 2.0 * t_squared + c1);
	q10 = ((8.0 * eccentricity_prime_squared) + (5.0 - (2.0 * c1) + (28.0 * t_squared) - c1 * (3.0 * c1)) + t_squared * (24.0 * t_squared));
	lambda = (lambda_0 + (d - q8 * d * d * d / 6.0 + q10 * d * d * d * d * d / 120.0) / Math.cos(phi1_rad));
	// Ergebnis in Grad
	_egpslocation result = new _egpslocation();
	result.Latitude = lat1_rad * (180.0 / m_PI);
	result.Longitude = lambda * (180.0 / m_PI);
	return result;
	}

}
