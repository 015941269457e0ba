package validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import geometryservicepretender.DCgeometry;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.jMath.Vector.threeVec;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import trac.candidate.DCTrackEvents;
import trac.track.properties.FwdTrkSwimTrajectory;
import trac.track.properties.SwimThruTorus;

public class DC_TrackAnalysis_SimpleTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void runsTheChainOverTheFileToItsLogAndCandidate() throws Exception {
		// first a track whose candidate (0.4 GeV/c for 3.5) swims back to no trajectory: its rows
		// stay unjoined and the file goes on
		String file = DCTrackEvents.file(folder.getRoot(), DCTrackEvents.event(6, DCTrackEvents.wires(-1, 3.5, 12)),
				DCTrackEvents.event(1, DCTrackEvents.wires(-1, 2.0, 20)));
		// the log goes to the folder the code names; a run makes it there
		new File("/Users/analyst/tmp").mkdirs();
		DC_TrackAnalysis_Simple anal = new DC_TrackAnalysis_Simple();
		anal.processFile(file);

		assertEquals(6, anal._clusters.size());
		assertEquals(3, anal._crosses.size());
		assertEquals(1, anal._trackcandlist.size());
		assertEquals(-1, anal._trackcandlist.get(0).getQ());
		assertTrue(anal._trackcandlist.get(0).get_P().z() > 0);
		// one row per hit, starting with the event number
		List<String> log = Files.readAllLines(new File("/Users/analyst/tmp/dcreco.log").toPath());
		assertEquals(34, log.stream().filter(l -> l.startsWith("1\t")).count());
		assertEquals(36, log.stream().filter(l -> l.startsWith("2\t")).count());
		// the candidate swum through the chambers: its momentum kept along the swim and turned by
		// the field; at each hit (m) the track within a step of the hit's z and 20 cm of the hit,
		// the field there (T, from the swimmer's map in cm); the trajectory's fit residuals (mm)
		// at the hits beyond region 1
		double p = anal._trackcandlist.get(0).get_P().len();
		assertEquals(p, anal._swamPi.len(), 1e-6);
		assertEquals(p, anal._swamP.len(), 1e-6);
		assertTrue(anal._swamP.x() < anal._swamPi.x() - 0.1);
		double residuals = 0;
		for (String row : log) {
			if (!row.startsWith("2\t")) continue;
			String[] c = row.split("\t");
			assertEquals(Double.parseDouble(c[3]), Double.parseDouble(c[6]), 0.001);
			assertEquals(Double.parseDouble(c[1]), Double.parseDouble(c[4]), 0.2);
			assertEquals(Double.parseDouble(c[2]), Double.parseDouble(c[5]), 0.2);
			threeVec b = new SwimThruTorus().getFieldAt(Double.parseDouble(c[1])*100, Double.parseDouble(c[2])*100, Double.parseDouble(c[3])*100);
			assertTrue(row, b.len() > 0.01);
			assertEquals(b.y(), Double.parseDouble(c[11]), 1e-4);
			assertEquals(b.z(), Double.parseDouble(c[12]), 1e-4);
			residuals += Math.abs(Double.parseDouble(c[7])) + Math.abs(Double.parseDouble(c[8]));
		}
		assertTrue(residuals > 24);
	}

	@Test
	public void swimTrajectoryKeepsTheNearestPointToEachMiddlePlane() {
		SwimThruTorus.pathToFieldMaps = System.getProperty("user.dir");
		// swum as DC_TrackAnalysis_Simple swims a candidate: 2 GeV/c at 20 degrees in sector 1, steps of 0.1 cm to 560 cm
		double th = Math.toRadians(20), sin25 = Math.sin(Math.toRadians(25)), cos25 = Math.cos(Math.toRadians(25));
		threeVec p = new threeVec(2 * Math.sin(th), 0, 2 * Math.cos(th));
		FwdTrkSwimTrajectory traj = new FwdTrkSwimTrajectory(new threeVec(0, 0, 0), p, -1, 1, 560, 0.1, 6000);
		traj.SwimTrack();
		// one point a region, within a step of its plane (mm, along z tilted by 25 degrees)
		assertEquals(3, traj.get_swimTrajectoryPointsAtMiddlePlanes().size());
		for (int reg = 1; reg <= 3; reg++) {
			threeVec x = traj.get_swimTrajectoryPointsAtMiddlePlanes().get(reg - 1);
			assertEquals(DCgeometry.normDistToMiddlePlane(reg), x.z() * cos25 + x.x() * sin25, 1);
		}
		// a swim that ends at 100 cm meets no middle plane: its points get no residual
		traj = new FwdTrkSwimTrajectory(new threeVec(0, 0, 0), p, -1, 1, 100, 0.1, 6000);
		traj.SwimTrack();
		assertTrue(traj.get_swimTrajectoryPointsAtMiddlePlanes().isEmpty());
		assertTrue(traj.get_swimTrajectoryPoints().size() > 3);
		for (threeVec d : traj.get_swimTrajectoryFitResiduals()) assertEquals(0, d.len(), 0);
	}
}
